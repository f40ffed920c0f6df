// Stand-in for the Bukkit server API, written for this project: colour codes, handed on to bungeecord-chat.
package org.bukkit;

public enum ChatColor {
	;

	public static String translateAlternateColorCodes(final char altColorChar, final String text) {
		return net.md_5.bungee.api.ChatColor.translateAlternateColorCodes(altColorChar, text);
	}
}
