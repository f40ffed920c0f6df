// Stand-in for the Bukkit server API, written for this project: a YAML file read and written by SnakeYAML, with
// dotted paths naming nested sections and a second mapping of defaults for the paths that the file lacks.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {
	private final Map<String, Object> root;
	private final Map<String, Object> defaults;

	public YamlConfiguration(final Map<String, Object> root, final Map<String, Object> defaults) {
		this.root = root;
		this.defaults = defaults;
	}

	/** The mapping in a YAML file; none, or an empty one, gives an empty mapping. */
	public static Map<String, Object> read(final URL url) throws IOException {
		if (url == null)
			return new LinkedHashMap<>();
		try (InputStream in = url.openStream()) {
			final Map<String, Object> map = new Yaml().load(in);
			return map == null ? new LinkedHashMap<>() : map;
		}
	}

	public void save(final File file) throws IOException {
		final DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), new Yaml(options).dump(root));
	}

	public YamlConfiguration options() {
		return this;
	}

	/** Defaults are kept apart: they are never written into the saved file. */
	public boolean copyDefaults() {
		return false;
	}

	@SuppressWarnings("unchecked")
	public void set(final String path, final Object value) {
		final String[] keys = path.split("\\.");
		Map<String, Object> section = root;
		for (int i = 0; i < keys.length - 1; i++)
			section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
		if (value == null)
			section.remove(keys[keys.length - 1]);
		else
			section.put(keys[keys.length - 1], value);
	}

	public String getString(final String path) {
		final Object value = get(path);
		return value == null ? null : value.toString();
	}

	public List<String> getStringList(final String path) {
		final List<String> list = new ArrayList<>();
		final Object value = get(path);
		if (value instanceof List)
			for (final Object item : (List<?>) value)
				list.add(String.valueOf(item));
		return list;
	}

	private Object get(final String path) {
		final Object value = find(root, path);
		return value == null ? find(defaults, path) : value;
	}

	private static Object find(Object section, final String path) {
		for (final String key : path.split("\\."))
			section = section instanceof Map ? ((Map<?, ?>) section).get(key) : null;
		return section;
	}
}
