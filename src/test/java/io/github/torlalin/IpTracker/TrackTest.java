/*
 * Runs the IpTracker plug-in end to end through console lines. start builds one org.bukkit Server
 * in a temporary folder and loads the compiled classes folder as a plug-in. Each test then feeds
 * login, op, chat and command lines through run, which captures everything printed. Assertions
 * check the replies, the commands the plug-in dispatches (the host has no commands of its own and
 * prints them as "issued server command"), and the players section of config.yml read back by
 * onDisk. The server and config file are shared, so the order of the tests does not matter only
 * because each test uses its own names and address range.
 */
package io.github.torlalin.IpTracker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

/**
 * One stand-in server, with the plug-in loaded from its plugin.yml, serves every test: each test uses its own
 * players and addresses.
 */
class TrackTest {
	@TempDir
	static Path folder;
	static Server server;
	static Path config;
	static String firstConfig;

	@BeforeAll
	static void start() throws Exception {
		server = new Server(folder.toFile());
		// After a Maven build, target/classes holds plugin.yml, config.yml and the classes, so it
		// loads like a jar; a failed load is only printed, so the failure shows up later in the
		// assertions.
		server.load(Path.of("target/classes").toFile());
		config = folder.resolve("plugins/IpTracker/config.yml");
		// Read before any test saves the file, so the first test can compare it with the bundled
		// resource whatever order the tests run in.
		firstConfig = Files.readString(config);
	}

	/** Runs console lines and returns what the server printed. */
	static String run(final String... lines) {
		// The host and every sender print through System.out, so swapping it captures all output;
		// finally puts it back so a failure leaves later output uncaptured.
		final PrintStream out = System.out;
		final ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			for (final String line : lines)
				server.console(line);
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	static Object onDisk(final String player) throws Exception {
		// Parsed fresh from disk on each call; a file without players gives an empty map, so an
		// unknown player yields null instead of throwing.
		final Map<String, Map<String, Object>> yml = new Yaml().load(Files.readString(config));
		return yml.getOrDefault("players", Map.of()).get(player);
	}

	static long count(final String text, final String part) {
		// The limit -1 keeps trailing empty pieces and quote makes the part literal: "xax" split
		// on "x" gives ["", "a", ""], 3 - 1 = 2.
		return text.split(Pattern.quote(part), -1).length - 1;
	}

	@Test
	void enablingWritesTheBundledConfigAndAnswersToEveryAlias() throws Exception {
		assertEquals(Files.readString(Path.of("src/main/resources/config.yml")), firstConfig);
		assertEquals(3, count(run("track", "tr", "tracker"), "Usage: /tr help"));
	}

	@Test
	void eachNewAddressIsAddedOnceInOrder() throws Exception {
		// The third login repeats the first address, which must not be stored twice or move.
		run("login Carol 127.0.1.1", "login Carol 127.0.1.2", "login Carol 127.0.1.1");
		assertEquals(List.of("127.0.1.1", "127.0.1.2"), onDisk("Carol"));
		assertTrue(utility.isPlayerStored("Carol"));
		assertFalse(utility.isPlayerStored("NeverJoined"));
	}

	@Test
	void ipListsTheAccountsOnAnAddress() {
		run("login Dave 127.0.2.1", "login Erin 127.0.2.1", "login Fay 127.0.2.2", "op Dave");
		final String console = run("tr ip 127.0.2.1");
		assertTrue(console.contains("- Dave") && console.contains("- Erin") && !console.contains("Fay"));
		// No address is given, so the reply is expected to list the others on Dave's own address.
		assertTrue(run("chat Dave /tr ip").contains("[to Dave] §7- Erin"));
		assertTrue(run("tr ip").contains("Usage: /tr ip <ip>"));
	}

	@Test
	void playerListsTheAddressesOfAnAccount() {
		run("login Gus 127.0.3.1", "login Gus 127.0.3.2", "op Gus");
		final String console = run("tr player Gus");
		assertTrue(console.contains("- 127.0.3.1") && console.contains("- 127.0.3.2"));
		assertTrue(run("chat Gus /tr player").contains("[to Gus] §7- 127.0.3.2"));
	}

	@Test
	void banRunsTheBanCommandForEachAccountOnTheAddress() {
		run("login Hal 127.0.4.1", "login Ida 127.0.4.1");
		final String banned = run("tr ban 127.0.4.1 cheating twice");
		assertEquals(2, count(banned, "issued server command: /ban "));
		assertTrue(banned.contains("CONSOLE issued server command: /ban Ida cheating twice"));
		// With no reason the ban falls back to "Banned by IpTracker".
		assertTrue(run("tr ban 127.0.4.1").contains("/ban Hal Banned by IpTracker"));
		// "$" and "\" are special in regex replacement strings; they must reach the ban command
		// unchanged.
		assertTrue(run("tr ban 127.0.4.1 paid $5 \\o/").contains("/ban Hal paid $5 \\o/"));
		assertTrue(run("tr ban 127.0.4.9").contains("There are no player with that ip!"));
	}

	@Test
	void banipRunsTheBanIpCommandForEachAddressOfTheAccount() {
		run("login Jon 127.0.5.1", "login Jon 127.0.5.2");
		final String banned = run("tr banip Jon spam");
		assertEquals(2, count(banned, "issued server command: /ban-ip "));
		assertTrue(banned.contains("/ban-ip 127.0.5.1 spam") && banned.contains("/ban-ip 127.0.5.2 spam"));
		assertTrue(run("tr banip Nobody").contains("There are no ip on that account!"));
	}

	@Test
	void unbanAndUnbanipRunTheirCommands() {
		run("login Kim 127.0.6.1", "login Lou 127.0.6.1", "login Kim 127.0.6.2");
		final String unbanned = run("tr unban 127.0.6.1");
		assertEquals(2, count(unbanned, "issued server command: /pardon "));
		assertTrue(unbanned.contains("/pardon Kim") && unbanned.contains("/pardon Lou"));
		final String unbannedIps = run("tr unbanip Kim");
		assertTrue(unbannedIps.contains("/pardon-ip 127.0.6.1") && unbannedIps.contains("/pardon-ip 127.0.6.2"));
		assertTrue(run("tr unban").contains("Usage: /tr unban <ip>"));
	}

	@Test
	void purgeRemovesTheAccountsAddresses() throws Exception {
		run("login Max 127.0.7.1");
		assertTrue(run("tr purge Max").contains("Ip and Accounts of Max has been purged!"));
		assertNull(onDisk("Max"));
		assertFalse(run("tr player Max").contains("127.0.7.1"));
	}

	@Test
	void checkipShowsAnOnlinePlayersAddress() {
		run("login Ned 127.0.8.1");
		// Each login gets a new port counting up from 50000, and the address prints as "/ip:port",
		// so only the part before the port is matched.
		assertTrue(run("tr checkip Ned").contains("Ip of Ned is /127.0.8.1:"));
		assertTrue(run("tr checkip Nobody").contains("That player is offline!"));
	}

	@Test
	void reloadUsesTheConfigOnDisk() throws Exception {
		run("login Oda 127.0.9.1");
		final String settings = Files.readString(config);
		try {
			// This only changes something while the config holds the literal text "ban-cmd: ban ".
			Files.writeString(config, settings.replace("ban-cmd: ban ", "ban-cmd: kick "));
			assertTrue(run("tr reload").contains("Configuration reloaded..."));
			// purge saves the config held in memory: without the reload it would write the old one back
			assertTrue(run("tr purge Nobody", "tr ban 127.0.9.1 afk").contains("/kick Oda afk"));
		} finally {
			// Puts the original file back so later tests read the normal ban command.
			Files.writeString(config, settings);
		}
	}

	@Test
	void helpAboutAndUsage() {
		assertTrue(run("tr help").contains("IpTracker help page"));
		assertTrue(run("tr about").contains("IpTracker about page"));
		assertTrue(run("tr what").contains("Usage: /tr help"));
	}

	@Test
	void onlyPlayersWithThePermissionMayTrack() {
		run("login Pat 127.0.10.1", "login Quin 127.0.10.1");
		// Pat is not an operator, so hasPermission is false; the exact match proves that nothing
		// is dispatched or printed besides the refusal, the empty subcommand included.
		for (final String sub : List.of("", "help", "about", "ip 127.0.10.1", "player Quin", "ban 127.0.10.1",
				"banip Quin", "unban 127.0.10.1", "unbanip Quin", "purge Quin", "checkip Quin", "reload"))
			assertEquals("[to Pat] " + msg.PREFIX + "You dont have permission to do this!\n",
					run("chat Pat /tr " + sub));
		run("op Pat");
		final String banned = run("chat Pat /tr ban 127.0.10.1 griefing");
		// Once Pat is an operator, the bans run with Pat as sender, and Pat is banned too because
		// he shares the address.
		assertTrue(banned.contains("Pat issued server command: /ban Pat griefing")
				&& banned.contains("Pat issued server command: /ban Quin griefing"));
	}
}
