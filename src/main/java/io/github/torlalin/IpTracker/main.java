/*
 * Plugin entry point: stores itself in the static plugin field that the command, listener and
 * utility read, wires the /track executor and the login listener, and creates config.yml from the
 * bundled defaults when the file is missing.
 */
package io.github.torlalin.IpTracker;

import java.io.File;

import org.bukkit.plugin.java.JavaPlugin;

public class main extends JavaPlugin{
 

	public static JavaPlugin plugin = null;
	
	public void onEnable()	{
		// Assigned first because the executor and listener registered next read it.
		plugin = this;
		getCommand("track").setExecutor(new command());
		getServer().getPluginManager().registerEvents(new listener(), plugin);
		File config = new File(getDataFolder(), "config.yml");
		if (!config.exists())	{
			getConfig().options().copyDefaults();
			// saveDefaultConfig copies the bundled config.yml into the data folder, and the reload
			// then reads that copy.
			saveDefaultConfig();
			reloadConfig();
		}
		System.out.println("==========================================");
		System.out.println("| "+this.getDescription().getName() + " v"+this.getDescription().getVersion());
		System.out.println("| Info : Enabled!");
		System.out.println("==========================================");
	}
	
	public void onDisable()	{
		// Clears the static reference and detaches the executor while the plugin is disabled.
		plugin = null;
		getCommand("track").setExecutor(null);
		System.out.println("==========================================");
		System.out.println("| "+this.getDescription().getName() + " v"+this.getDescription().getVersion());
		System.out.println("| Info : Disabled!");
		System.out.println("==========================================");
	}
}
