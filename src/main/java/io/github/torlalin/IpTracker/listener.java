/*
 * Records each login's address in the config under players.<name>, appending it only when that
 * account's list does not hold it yet and saving the file at once.
 */
package io.github.torlalin.IpTracker;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;

public class listener implements Listener {
	
	@EventHandler
	public void onPlayerLogin(PlayerLoginEvent e)	{
		String address = e.getAddress().toString().replaceFirst("/", "");
		// An exact string match, so a player coming back from a known address causes no write.
		if (utility.getPlayerIps(e.getPlayer().getName()).contains(address)) {
            // Do nothing
        }
        else {
        	List<String> ip = utility.getPlayerIps(e.getPlayer().getName());
    		if (ip != null)	{
    			if (ip.isEmpty())	{
    				ArrayList<String> ipnew = new ArrayList<String>();
    				ipnew.add(address);
    				main.plugin.getConfig().set("players."+e.getPlayer().getName(), ipnew);
    				main.plugin.saveConfig();
    				main.plugin.reloadConfig();
    			} else {
    				// The list from getStringList is extended and written back under the same key;
    				// saving then reloading makes later lookups read the new list.
    				ip.add(address);
    				main.plugin.getConfig().set("players."+e.getPlayer().getName(), ip);
    				main.plugin.saveConfig();
    				main.plugin.reloadConfig();
    			}
    		} else	{
    			ArrayList<String> ipnew = new ArrayList<String>();
    			ipnew.add(address);
    			main.plugin.getConfig().set("players."+e.getPlayer().getName(), ipnew);
    			main.plugin.saveConfig();
    			main.plugin.reloadConfig();
    		}
        }
	}

}
