// Stand-in for the Bukkit server API, written for this project: a command declared in a plugin.yml.
package org.bukkit.command;

public class Command {
	private final String name;
	private CommandExecutor executor;

	public Command(final String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setExecutor(final CommandExecutor executor) {
		this.executor = executor;
	}

	public boolean execute(final CommandSender sender, final String label, final String[] args) {
		return executor != null && executor.onCommand(sender, this, label, args);
	}
}
