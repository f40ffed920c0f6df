// Stand-in for the Bukkit server API, written for this project: a holder of event handlers.
package org.bukkit.event;

public interface Listener {
}
