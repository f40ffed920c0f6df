/*
 * Reads the players section of the config, where each key is a player name and each value a list
 * of address strings. Each lookup first rereads config.yml from disk, so it sees changes saved
 * elsewhere. getIps reverses that mapping by checking the stored list of every offline player.
 */
package io.github.torlalin.IpTracker;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.java.JavaPlugin;

public class utility {

	/**
	 * Copied from main.plugin once, when this class is first loaded.
	 */
	public static JavaPlugin plugin = main.plugin;

	public static List<String> getPlayerIps(final String user)	{
		main.plugin.reloadConfig();
		// A name with no entry gives an empty list from getStringList rather than null.
		return plugin.getConfig().getStringList("players."+user);
	}
	
	
	
	public static List<String> getIps(final String ip)	{
		main.plugin.reloadConfig();
		final ArrayList<String> players = new ArrayList<String>();
		// The work grows with every player the server has ever seen, and each check rereads the
		// file through getPlayerIps.
		for(final OfflinePlayer op : Bukkit.getOfflinePlayers())	{
			if (getPlayerIps(op.getName()).contains(ip))
				players.add(op.getName());
		}
		return players;
	}

	/**
	 * True when at least one address is stored for the name.
	 */
	public static boolean isPlayerStored(final String user)	{
		if (!getPlayerIps(user).isEmpty())
			return true;
		
		return false;
	}
	
	
	/**
	 * Copies the server's offline player array into a new mutable list.
	 */
	public static ArrayList<OfflinePlayer> getOfflinePlayers()	{
		final ArrayList<OfflinePlayer> op = new ArrayList<OfflinePlayer>();
		for (final OfflinePlayer p : Bukkit.getOfflinePlayers())	{
			op.add(p);
		}
		return op;
	}
}
