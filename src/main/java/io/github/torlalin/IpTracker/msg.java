/*
 * Holds the coloured prefix placed before plugin chat messages, translated once.
 */
package io.github.torlalin.IpTracker;

import net.md_5.bungee.api.ChatColor;

public interface msg {
	public static String PREFIX = ChatColor.translateAlternateColorCodes('&', "&8[&6IpTracker&8] &7");
}
