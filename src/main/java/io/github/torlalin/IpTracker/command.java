/*
 * Handles the /track command: after one permission check, the first argument picks a subcommand
 * that either lists data from the players section of the plugin config, read through utility, or
 * builds ban and unban commands from configured templates and runs them once per match. Lookups go
 * through utility, which rereads config.yml on each call, so addresses saved by the login listener
 * or removed by purge show up at once. A player sender issues the built commands through chat and
 * the console through the dispatcher. Every path returns true except when the command name is not
 * one of the three accepted, and any exception is caught and reported.
 */
package io.github.torlalin.IpTracker;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

@SuppressWarnings("deprecation")
public class command implements CommandExecutor {

	/**
	 * Turns ampersand codes into the colour codes the client renders, so "&7- name" is shown as a
	 * grey "- name".
	 */
	public static String color(final String s) {
		return ChatColor.translateAlternateColorCodes('&', s);
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onCommand(final CommandSender sender, final Command cmd, final String label, final String[] args) {
		try {
			if (cmd.getName().equalsIgnoreCase("track") || cmd.getName().equalsIgnoreCase("tr")
					|| cmd.getName().equalsIgnoreCase("tracker")) {
				// This single gate covers every subcommand, including help and about.
				if (!sender.hasPermission("iptracker.use")) {
					sender.sendMessage(msg.PREFIX + "You dont have permission to do this!");
					return true;
				}
				// With no arguments, or an unknown first argument, control drops to the usage line
				// at the end.
				if (args.length > 0) {
					if (args[0].equalsIgnoreCase("help")) {
						sender.sendMessage(color("&8&m====================================================="));
						sender.sendMessage(color("&7| &6IpTracker help page"));
						sender.sendMessage(color("&8&m-----------------------------------------------------"));
						sender.sendMessage(color("&7| &f/tr ip <ip> - Check all accounts in an ip"));
						sender.sendMessage(color("&7| &f/tr player <player> - Check all ips in an account"));
						sender.sendMessage(color("&7| &f/tr banip <player> - Ban all ips with that player name"));
						sender.sendMessage(color("&7| &f/tr unbanip <player> - UnBan all ips with that player name"));
						sender.sendMessage(color("&7| &f/tr ban <ip> - Ban all players with that ip"));
						sender.sendMessage(color("&7| &f/tr unban <ip> - UnBan all players with that ip"));
						sender.sendMessage(color("&7| &f/tr purge <player> - Purge all ips of an account"));
						sender.sendMessage(color("&7| &f/tr checkip <player> - Check player ip"));
						sender.sendMessage(color("&7| &f/tr reload - Reload the configuration"));
						sender.sendMessage(color("&7| &f/tr about - Show about page"));
						sender.sendMessage(color("&7| &f/tr help - Show this page"));
						sender.sendMessage(color("&8&m====================================================="));
						return true;
					} else if (args[0].equalsIgnoreCase("about")) {
						sender.sendMessage(color("&8&m====================================================="));
						sender.sendMessage(color("&7| &6IpTracker about page"));
						sender.sendMessage(color("&8&m-----------------------------------------------------"));
						sender.sendMessage(color("&7| &fPlugin created by Example Author a.k.a ExampleNick"));
						sender.sendMessage(color("&7| &fAn Ip Tracker for server"));
						sender.sendMessage(color("&7| &fDedicated to SampleFriend a.k.a ____Sample____"));
						sender.sendMessage(color("&7|"));
						sender.sendMessage(
								color("&7| DO NOT decompile, edit, and publish the plugin and claim"));
						sender.sendMessage(color("&7| it as your own! ALL RIGHT RESERVED!"));
						sender.sendMessage(color("&7|"));
						sender.sendMessage(
								color("&7| &fYou may not distribute this plugin without permissions of"));
						sender.sendMessage(color("&7| &fthe plugin creator it self!"));
						sender.sendMessage(color("&8&m====================================================="));
						return true;
					} else if (args[0].equalsIgnoreCase("ip")) {
						if (args.length > 1) {
							sender.sendMessage(msg.PREFIX + "Showing all players with ip: " + args[1]);
							try {
								// getIps scans every offline player the server knows and keeps the
								// names whose stored list holds this exact string, so an address
								// typed with a slash or port matches nothing; an empty result
								// prints only the header line.
								for (final String op : utility.getIps(args[1])) {
									sender.sendMessage(color("&7") + "- " + op);
								}
								return true;
							} catch (Exception e) {
								sender.sendMessage(msg.PREFIX + "There are no player with that ip");
								return true;
							}
						} else if (sender instanceof Player) {
							sender.sendMessage(msg.PREFIX + "Showing all players with your ip");
							try {
								// stored ips are plain host addresses without slash or port
								if (utility.getIps(((Player) sender).getAddress().getAddress().getHostAddress()).isEmpty()) {
									sender.sendMessage(msg.PREFIX + "There are no player with your ip");
									return true;
								}
								// The lookup runs a second time, rescanning all players and
								// rereading the config again.
								for (final String op : utility.getIps(((Player) sender).getAddress().getAddress().getHostAddress())) {
									sender.sendMessage(color("&7") + "- " + op);
								}
								return true;
							} catch (Exception e) {
								sender.sendMessage(msg.PREFIX + "There are no player with your ip");
								return true;
							}
						} else {
							sender.sendMessage(msg.PREFIX + "Usage: /tr ip <ip>");
							return true;
						}
					} else if (args[0].equalsIgnoreCase("player")) {
						if (args.length > 1) {
							sender.sendMessage(msg.PREFIX + "Showing all ips of account: " + args[1]);
							try {
								// The name is not checked against the server; an unknown name
								// gives an empty list, so only the header is shown.
								for (final String pl : utility.getPlayerIps(args[1]))
									sender.sendMessage(color("&7- " + pl));
								return true;
							} catch (Exception e) {
								sender.sendMessage(msg.PREFIX + "There are no ip on that account");
								return true;
							}
						} else if (sender instanceof Player) {
							sender.sendMessage(msg.PREFIX + "Showing all ips of your account");
							try {
								// sender.getName() is the same key the login listener stores
								// addresses under.
								if (utility.getPlayerIps(sender.getName()).isEmpty()) {
									sender.sendMessage(msg.PREFIX + "There are no ip of your account");
									return true;
								}
								for (final String ip : utility.getPlayerIps(sender.getName())) {
									sender.sendMessage(color("&7") + "- " + ip);
								}
								return true;
							} catch (Exception e) {
								sender.sendMessage(msg.PREFIX + "There are no ip of your account");
								return true;
							}
						} else {
							sender.sendMessage(msg.PREFIX + "Usage: /tr player <player>");
							return true;
						}
					} else if (args[0].equalsIgnoreCase("ban")) {
						if (args.length > 1) {
							// The argument is an address and the list holds player names, so
							// ban-cmd runs once for each player seen on that address.
							final List<String> ipbanned = utility.getIps(args[1]);
							String reason = main.plugin.getConfig().getString("settings.default-reason");
							if (args.length > 2) {
								String message = args[2];
								for (int i = 3; i < args.length; i++) {
									message = message + " " + args[i];
								}
								reason = message;
							}
							if (ipbanned.isEmpty()) {
								sender.sendMessage(msg.PREFIX + "There are no player with that ip!");
								return true;
							}
							if (sender instanceof Player) {
								// A player sender runs each command through chat, so it uses that
								// player's permissions. The console uses dispatchCommand instead.
								// Both <ip> and <player> are filled with the same value.
								for (final String s : ipbanned) {
									((Player) sender).chat("/"+main.plugin.getConfig().getString("settings.ban-cmd")
											.replaceAll("<ip>", s).replace("<reason>", reason)
											.replaceAll("<player>", s));
								}
							} else {
								for (final String s : ipbanned) {
									// dispatchCommand takes the command text without a leading
									// slash, which is why only the chat path adds one.
									Bukkit.dispatchCommand(sender,
											main.plugin.getConfig().getString("settings.ban-cmd")
													.replaceAll("<ip>",
															s)
													.replace("<reason>", reason)
													.replaceAll("<player>", s));
								}
							}
							return true;
						} else {
							sender.sendMessage(msg.PREFIX + "Usage: /tr ban <ip> [reason]");
							return true;
						}
					} else if (args[0].equalsIgnoreCase("banip")) {
						if (args.length > 1) {
							// Here the argument is a player name and the list holds that account's
							// addresses, so banip-cmd runs once per recorded address with the
							// address in both placeholders.
							final List<String> banned = utility.getPlayerIps(args[1]);
							String reason = main.plugin.getConfig().getString("settings.default-reason");
							// Same reason joining as ban: every word after the player name becomes
							// part of the reason.
							if (args.length > 2) {
								String message = args[2];
								for (int i = 3; i < args.length; i++) {
									message = message + " " + args[i];
								}
								reason = message;
							}
							if (banned.isEmpty()) {
								sender.sendMessage(msg.PREFIX + "There are no ip on that account!");
								return true;
							}
							if (sender instanceof Player) {
								for (final String s : banned) {
									((Player) sender).chat("/"+main.plugin.getConfig().getString("settings.banip-cmd")
											.replaceAll("<player>", s).replace("<reason>", reason)
											.replaceAll("<ip>", s));
								}
							} else {
								for (final String s : banned) {
									Bukkit.dispatchCommand(sender,
											main.plugin.getConfig().getString("settings.banip-cmd")
													.replaceAll("<player>",
															s)
													.replace("<reason>", reason)
													.replaceAll("<ip>", s));
								}
							}
							return true;
						} else {
							sender.sendMessage(msg.PREFIX + "Usage: /tr banip <player> [reason]");
							return true;
						}
					} else if (args[0].equalsIgnoreCase("unban")) {
						if (args.length > 1) {
							final List<String> ipbanned = utility.getIps(args[1]);
							// Unban reads no reason from the arguments; the default reason is
							// still substituted into the template.
							String reason = main.plugin.getConfig().getString("settings.default-reason");
							if (ipbanned.isEmpty()) {
								sender.sendMessage(msg.PREFIX + "There are no player with that ip!");
								return true;
							}
							if (sender instanceof Player) {
								for (final String s : ipbanned) {
									((Player) sender)
											.chat("/"+main.plugin.getConfig().getString("settings.unban-cmd")
													.replaceAll("<player>", s).replaceAll("<reason>", reason)
													.replaceAll("<ip>", s));
								}
							} else {
								for (final String s : ipbanned) {
									Bukkit.dispatchCommand(sender,
											main.plugin.getConfig().getString("settings.unban-cmd")
													.replaceAll("<player>",
															s)
													.replaceAll("<reason>", reason)
													.replaceAll("<ip>", s));
								}
							}
							return true;
						} else {
							sender.sendMessage(msg.PREFIX + "Usage: /tr unban <ip>");
							return true;
						}
					} else if (args[0].equalsIgnoreCase("unbanip")) {
						if (args.length > 1) {
							// Reverse of banip: unbanip-cmd runs once for each address stored for
							// that account.
							final List<String> banned = utility.getPlayerIps(args[1]);
							String reason = main.plugin.getConfig().getString("settings.default-reason");
							if (banned.isEmpty()) {
								sender.sendMessage(msg.PREFIX + "There are no ip on that account!");
								return true;
							}
							if (sender instanceof Player) {
								for (final String s : banned) {
									((Player) sender)
											.chat("/"+main.plugin.getConfig().getString("settings.unbanip-cmd")
													.replaceAll("<player>", s).replaceAll("<reason>", reason)
													.replaceAll("<ip>", s));
								}
							} else {
								for (final String s : banned) {
									Bukkit.dispatchCommand(sender,
											main.plugin.getConfig().getString("settings.unbanip-cmd")
													.replaceAll("<player>",
															s)
													.replaceAll("<reason>", reason)
													.replaceAll("<ip>", s));
								}
							}
							return true;
						} else {
							sender.sendMessage(msg.PREFIX + "Usage: /tr unbanip <player>");
							return true;
						}
					} else if (args[0].equalsIgnoreCase("purge")) {
						if (args.length > 1) {
							// The confirmation is sent whether or not the name had an entry.
							sender.sendMessage(msg.PREFIX + "Ip and Accounts of " + args[1] + " has been purged!");
							// Setting the path to null removes the player's address list; saving
							// before reloading keeps the change, because reloading first would
							// read the old file back.
							main.plugin.getConfig().set("players." + args[1], null);
							main.plugin.saveConfig();
							main.plugin.reloadConfig();
							return true;
						} else {
							sender.sendMessage(msg.PREFIX + "Usage: /tr purge <player>");
							return true;
						}
					} else if (args[0].equalsIgnoreCase("checkip")) {
						if (args.length > 1) {
							// Only an online player has a live connection address; getPlayerExact
							// needs the full name, not a prefix.
							if (Bukkit.getPlayerExact(args[1]) == null) {
								sender.sendMessage(msg.PREFIX + "That player is offline!");
								return true;
							}

							// getAddress gives the socket address, so the text includes the port,
							// unlike the stored form.
							sender.sendMessage(msg.PREFIX + "Ip of " + args[1] + " is "
									+ Bukkit.getPlayerExact(args[1]).getAddress());
							return true;
						} else {
							if (sender instanceof Player) {
								sender.sendMessage(msg.PREFIX + "Ip of " + sender.getName() + " is "
										+ ((Player) sender).getAddress());
							} else
								sender.sendMessage(msg.PREFIX + "Usage: /tr checkip <player>");
							return true;
						}
					} else if (args[0].equalsIgnoreCase("reload")) {
						// This only rereads config.yml; utility also rereads it on every lookup.
						main.plugin.reloadConfig();
						sender.sendMessage(msg.PREFIX + "Configuration reloaded...");
						return true;
					}
				}
				// Reached for no arguments or an unrecognised subcommand.
				sender.sendMessage(msg.PREFIX + "Usage: /tr help");
				return true;
			}
			// False tells the server this executor did not handle the command.
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			sender.sendMessage(msg.PREFIX + "An error occured. Usage: /tr help");
			return true;
		}
	}

}
