// Stand-in for the Bukkit server API, written for this project: the base of a plug-in's main class, and the
// loading of a plug-in as the host does it, from the plugin.yml in its jar into a class loader of its own.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class JavaPlugin {
	private Server server;
	private URLClassLoader loader;
	private Description description;
	private File dataFolder;
	private YamlConfiguration config;
	private Map<String, Object> defaults;
	private final Map<String, Command> commands = new HashMap<>();

	/** Creates the main class of a plug-in jar (or of a folder laid out like one) and registers its commands. */
	@SuppressWarnings("unchecked")
	public static JavaPlugin load(final Server server, final File file) throws Exception {
		final URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() },
				JavaPlugin.class.getClassLoader());
		final Description description = new Description(YamlConfiguration.read(loader.findResource("plugin.yml")));
		final JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.get("main")).getDeclaredConstructor()
				.newInstance();
		plugin.server = server;
		plugin.loader = loader;
		plugin.description = description;
		plugin.dataFolder = new File(server.getFolder(), "plugins/" + description.getName());
		plugin.defaults = YamlConfiguration.read(loader.findResource("config.yml"));
		((Map<String, Map<String, Object>>) description.yml.getOrDefault("commands", Map.of()))
				.forEach((name, spec) -> {
					final Command command = new Command(name);
					plugin.commands.put(name, command);
					server.register(command, (List<String>) spec.getOrDefault("aliases", List.of()));
				});
		return plugin;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public Command getCommand(final String name) {
		return commands.get(name);
	}

	public Server getServer() {
		return server;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public Description getDescription() {
		return description;
	}

	public YamlConfiguration getConfig() {
		if (config == null)
			reloadConfig();
		return config;
	}

	public void reloadConfig() {
		final File file = new File(dataFolder, "config.yml");
		try {
			// An IOException here is thrown on as UncheckedIOException; Bukkit's own reloadConfig
			// logs a read error and carries on with an empty configuration.
			config = new YamlConfiguration(YamlConfiguration.read(file.exists() ? file.toURI().toURL() : null), defaults);
		} catch (final IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void saveConfig() {
		try {
			// A failed write throws UncheckedIOException here, while Bukkit's own saveConfig logs
			// the error and returns.
			getConfig().save(new File(dataFolder, "config.yml"));
		} catch (final IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void saveDefaultConfig() {
		final File file = new File(dataFolder, "config.yml");
		if (!file.exists())
			try (InputStream in = loader.findResource("config.yml").openStream()) {
				dataFolder.mkdirs();
				Files.copy(in, file.toPath());
			} catch (final IOException e) {
				throw new UncheckedIOException(e);
			}
	}

	/** The plug-in's plugin.yml. */
	public static final class Description {
		private final Map<String, Object> yml;

		Description(final Map<String, Object> yml) {
			this.yml = yml;
		}

		String get(final String key) {
			return String.valueOf(yml.get(key));
		}

		public String getName() {
			return get("name");
		}

		public String getVersion() {
			return get("version");
		}
	}
}
