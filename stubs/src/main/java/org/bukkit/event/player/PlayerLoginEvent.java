// Stand-in for the Bukkit server API, written for this project: fired when a player logs in.
package org.bukkit.event.player;

import java.net.InetAddress;

import org.bukkit.entity.Player;

public class PlayerLoginEvent {
	private final Player player;
	private final InetAddress address;

	public PlayerLoginEvent(final Player player, final InetAddress address) {
		this.player = player;
		this.address = address;
	}

	public Player getPlayer() {
		return player;
	}

	public InetAddress getAddress() {
		return address;
	}
}
