// Stand-in for the Bukkit server API, written for this project: a console host, not a Minecraft server. Started in a
// folder, it loads each jar in plugins/, then reads console lines until "stop": "login <name> <ip>", "op <name>",
// "chat <name> <text>", or a command. It has no worlds, no network and no commands of its own.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	private final File folder;
	private final File playerFile;
	private final Set<String> known = new LinkedHashSet<>();
	private final Set<String> ops = new HashSet<>();
	private final Map<String, Player> online = new HashMap<>();
	private final Map<String, Command> commands = new HashMap<>();
	private final List<Listener> listeners = new ArrayList<>();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private int nextPort = 50000;
	private final CommandSender console = new CommandSender() {
		public void sendMessage(final String message) {
			System.out.println(message);
		}

		public boolean hasPermission(final String permission) {
			return true;
		}

		public String getName() {
			return "CONSOLE";
		}
	};

	/** A server in this folder; the players who ever logged in are kept in its players.txt. */
	public Server(final File folder) throws IOException {
		this.folder = folder;
		playerFile = new File(folder, "players.txt");
		if (playerFile.exists())
			known.addAll(Files.readAllLines(playerFile.toPath()));
		Bukkit.server = this;
	}

	public static void main(final String[] args) throws IOException {
		final Server server = new Server(new File("."));
		final File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for (final File jar : jars == null ? new File[0] : jars)
			server.load(jar);
		final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");)
			server.console(line.trim());
		server.stop();
	}

	public File getFolder() {
		return folder;
	}

	/** Loads and enables a plug-in jar, or a folder laid out like one. */
	public void load(final File file) {
		try {
			final JavaPlugin plugin = JavaPlugin.load(this, file);
			plugins.add(plugin);
			plugin.onEnable();
		} catch (final Exception e) {
			System.out.println("Could not load " + file + ": " + e);
		}
	}

	public void register(final Command command, final List<String> aliases) {
		commands.put(command.getName(), command);
		for (final String alias : aliases)
			commands.put(alias, command);
	}

	public void stop() {
		for (final JavaPlugin plugin : plugins)
			plugin.onDisable();
	}

	/** Runs one console line. */
	public void console(final String line) {
		final String[] words = line.split(" ", 3);
		try {
			if (words[0].equals("login"))
				login(words[1], words[2]);
			else if (words[0].equals("op") && ops.add(words[1]))
				System.out.println("Made " + words[1] + " a server operator");
			else if (words[0].equals("chat"))
				getPlayerExact(words[1]).chat(words[2]);
			else if (!line.isEmpty())
				dispatchCommand(console, line);
		} catch (final Exception e) {
			System.out.println("Could not run '" + line + "': " + e);
		}
	}

	private void login(final String name, final String ip) throws IOException {
		// Only a literal address: a host name would be looked up on the network.
		if (!ip.matches("[\\d.]+|.*:.*"))
			throw new IllegalArgumentException("not an address: " + ip);
		final InetSocketAddress address = new InetSocketAddress(InetAddress.getByName(ip), nextPort++);
		final Player player = new Player() {
			public String getName() {
				return name;
			}

			public InetSocketAddress getAddress() {
				return address;
			}

			public boolean hasPermission(final String permission) {
				return ops.contains(name);
			}

			public void sendMessage(final String message) {
				System.out.println("[to " + name + "] " + message);
			}

			public void chat(final String message) {
				if (message.startsWith("/"))
					dispatchCommand(this, message.substring(1));
				else
					System.out.println("<" + name + "> " + message);
			}
		};
		fire(new PlayerLoginEvent(player, address.getAddress()));
		online.put(name, player);
		if (known.add(name))
			Files.write(playerFile.toPath(), known);
		System.out.println(name + "[" + address + "] logged in");
	}

	public Server getPluginManager() {
		return this;
	}

	public void registerEvents(final Listener listener, final JavaPlugin plugin) {
		listeners.add(listener);
	}

	private void fire(final Object event) {
		for (final Listener listener : listeners)
			for (final Method method : listener.getClass().getMethods())
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
						&& method.getParameterTypes()[0].isInstance(event))
					try {
						method.invoke(listener, event);
					} catch (final ReflectiveOperationException e) {
						e.printStackTrace();
					}
	}

	public OfflinePlayer[] getOfflinePlayers() {
		return known.stream().map(name -> (OfflinePlayer) () -> name).toArray(OfflinePlayer[]::new);
	}

	public Player getPlayerExact(final String name) {
		return online.get(name);
	}

	/** Runs the command whose name or alias is the first word; any other line is shown as the server would run it. */
	public boolean dispatchCommand(final CommandSender sender, final String commandLine) {
		final String[] words = commandLine.split(" ");
		final Command command = commands.get(words[0].toLowerCase());
		if (command == null) {
			System.out.println("[Server] " + sender.getName() + " issued server command: /" + commandLine);
			return true;
		}
		return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}
}
