// Stand-in for the Bukkit server API, written for this project: static access to the running stand-in server.
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class Bukkit {
	static Server server;

	public static OfflinePlayer[] getOfflinePlayers() {
		return server.getOfflinePlayers();
	}

	public static Player getPlayerExact(final String name) {
		return server.getPlayerExact(name);
	}

	public static boolean dispatchCommand(final CommandSender sender, final String commandLine) {
		return server.dispatchCommand(sender, commandLine);
	}
}
