// Stand-in for the Bukkit server API, written for this project: a player who has logged in at least once.
package org.bukkit;

public interface OfflinePlayer {
	String getName();
}
