/*
 * Checks the plugin's commands end to end by typing chat lines as two players on a fresh Server
 * built over a temporary plugins folder, with Alice the only operator and Bob an ordinary player.
 * A line starting with a slash is dispatched as a command. The assertions read back the messages
 * each sender recorded in its sent list, a player's velocity, location or chestplate, and the
 * config.yml the plugin writes under ServerMagic. Messages carry section-sign colour codes, so the
 * expected strings include them.
 */
package me.belrivan.servermagic;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

class CommandsTest {
	/**
	 * JUnit makes a new empty directory for each test, so config written by one test never reaches
	 * another.
	 */
	@TempDir
	File plugins;
	Server server;
	Player alice, bob;
	Path config;

	@BeforeEach
	void start() throws Exception {
		// Constructing the Server also loads and enables the plugin and makes this server the one
		// Bukkit.getServer returns, so it has to come before any join.
		server = new Server(plugins, "Alice");
		// Both players start at world 0,64,0, which the homes test relies on when it checks a
		// return to the start point.
		alice = server.join("Alice");
		bob = server.join("Bob");
		config = plugins.toPath().resolve("ServerMagic/config.yml");
	}

	/**
	 * Newest message the player received; it throws IndexOutOfBoundsException if the player has
	 * received none.
	 */
	static String last(Player player) {
		return player.sent.get(player.sent.size() - 1);
	}

	@Test
	void loadsWithDefaultsAndAnswersEveryCommand() throws Exception {
		// The file exists right after construction, so passing requires the plugin to write its
		// default config while it is enabled.
		assertTrue(Files.readString(config).contains("fakejoin: '&e%p% joined the game'"));
		alice.chat("/sethome base");
		Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
		// Every command declared in plugin.yml is sent bare, with no arguments, by an operator,
		// and each must return true; dispatchCommand turns a RuntimeException into false, so a
		// command that throws fails here.
		for(Object name : ((Map<?, ?>) description.get("commands")).keySet()) {
			assertTrue(server.dispatchCommand(alice, (String) name), (String) name);
		}
		// The console is not a player, so elytra has to refuse it with exactly one red message and
		// still return true.
		assertTrue(server.dispatchCommand(server.getConsoleSender(), "elytra"));
		assertEquals(List.of("\u00a7cOnly players can use this command."), server.getConsoleSender().sent);
	}

	@Test
	void elytra() {
		alice.chat("/elytra");
		assertEquals(new ItemStack(Material.ELYTRA), alice.getInventory().getChestplate());
	}

	@Test
	void push() {
		// Lower-case bob still finds Bob because getPlayer ignores case.
		alice.chat("/push bob");
		// Only y and z are set, so x stays 0.0 in Vector's x,y,z text.
		assertEquals("0.0,10.0,-100.0", bob.getVelocity().toString());
		assertTrue(last(alice).endsWith("Bob\u00a7a has been pushed!"));
		assertTrue(last(bob).endsWith("You've been pushed! LOSER"));
		// Bob is no operator, so every hasPermission check is false for him.
		bob.chat("/push Alice");
		assertTrue(last(bob).endsWith("No perms, buddy."));
		alice.chat("/push");
		assertTrue(last(alice).endsWith("Please specify a player to push"));
		alice.chat("/push Carol");
		assertTrue(last(alice).endsWith("That player is not online."));
	}

	@Test
	void announce() {
		alice.chat("/announce Server restart");
		alice.chat("/an soon");
		// Bob receives titles recorded as title / subtitle: the typed words with a trailing space,
		// then the sender; the an alias behaves like announce.
		assertEquals(List.of("Server restart  / \u00a76Sent by: \u00a7aAlice", "soon  / \u00a76Sent by: \u00a7aAlice"), bob.sent);
		bob.chat("/an hi");
		assertTrue(last(bob).contains("DENIED!"));
		alice.chat("/announce");
		assertTrue(last(alice).contains("Try with more arguments."));
	}

	@Test
	void clearchat() {
		alice.chat("/clearchat");
		alice.chat("/cc");
		// Each clear sends Bob 101 messages, 100 blank lines and then the notice, so two clears
		// make 202 and indexes 101 to 200 are the second run's blanks.
		assertEquals(202, bob.sent.size());
		assertEquals(Collections.nCopies(100, " "), bob.sent.subList(101, 201));
		assertEquals("\u00a73Chat has been cleared by: \u00a7bAlice", last(bob));
	}

	@Test
	void fakejoinAndFakeleave() {
		alice.chat("/fakejoin");
		alice.chat("/fj");
		alice.chat("/fakeleave");
		alice.chat("/fl");
		// The texts come from config.yml templates such as the fakejoin one checked in the first
		// test, with %p% replaced by the name and &e turned into the yellow code.
		assertEquals(List.of("\u00a7eAlice joined the game", "\u00a7eAlice joined the game", "\u00a7eAlice left the game", "\u00a7eAlice left the game"), bob.sent);
	}

	@Test
	void staffchat() {
		alice.chat("/sc meet at spawn");
		// The words are joined with a trailing space, and Bob gets nothing because he lacks every
		// permission.
		assertEquals("\u00a75[Staff] \u00a7dAlice\u00a77: \u00a7fmeet at spawn ", last(alice));
		assertTrue(bob.sent.isEmpty());
		alice.chat("/sc");
		assertTrue(last(alice).contains("Not enough arguments"));
	}

	@Test
	void spam() {
		alice.chat("/spam hi");
		// Every online player is made to chat the text in join order, so Bob also sees a line
		// under his own name.
		assertEquals(List.of("<Alice> hi ", "<Bob> hi "), bob.sent);
	}

	@Test
	void setrank() {
		alice.chat("/setrank Bob vip");
		// The plugin dispatches an lp command as the console; since plugin.yml registers no lp,
		// the console records Unknown command.
		assertEquals(List.of("Unknown command: lp user Bob parent set vip"), server.getConsoleSender().sent);
		assertTrue(last(alice).contains("Moved \u00a7eBob\u00a76 to \u00a7evip"));
		assertTrue(last(bob).endsWith("by \u00a7eAlice"));
		alice.chat("/setrank Bob");
		assertTrue(last(alice).endsWith("Please specify a player and a rank."));
	}

	@Test
	void homes() throws Exception {
		bob.chat("/homes");
		bob.chat("/home base");
		bob.chat("/delhome base");
		// Bob has no homes: the list is empty, /home answers with a title, /delhome with a
		// message.
		assertEquals(List.of("\u00a76[ServerMagic] \u00a76Your homes: \u00a7e", "\u00a74Invalid arguments! / \u00a76Home not found.",
				"\u00a7c[ServerMagic] \u00a76Home does not exist."), bob.sent);
		alice.chat("/sethome base");
		alice.teleport(new Location(alice.getWorld(), 5, 70, -3));
		alice.chat("/sethome mine");
		// Each home is written at once as a nested block of world name and coordinates.
		assertTrue(Files.readString(config).contains("mine:\n        world: world\n        x: 5.0\n        y: 70.0\n        z: -3.0"));
		alice.chat("/home base");
		// base was set at the start point, so /home base brings Alice back there.
		assertEquals("world 0.0 64.0 0.0", alice.getLocation().toString());
		alice.chat("/homes");
		assertTrue(last(alice).endsWith("Your homes: \u00a7ebase, mine"));
		alice.chat("/delhome mine");
		// Deleting removes the home's key from the saved file, not only from memory.
		assertFalse(Files.readString(config).contains("mine"));
		assertTrue(last(alice).endsWith("Your home has been removed."));
		alice.chat("/home");
		assertTrue(last(alice).endsWith("/home [homename]"));
		alice.chat("/home mine");
		assertTrue(last(alice).endsWith("Home not found."));
	}

	@Test
	void rc() throws Exception {
		alice.chat("/rc");
		assertEquals("\u00a76[ServerMagic] \u00a76Created by Quillfern, with a lot of help from Tidewalker.", last(alice));
		// The prefix is changed on disk only, and /rc reload rereads config.yml so the next /rc
		// shows [SM].
		Files.writeString(config, Files.readString(config).replace("[ServerMagic]", "[SM]"));
		alice.chat("/rc reload");
		alice.chat("/rc");
		assertTrue(last(alice).startsWith("\u00a76[SM] "));
	}

	@Test
	void tpa() {
		bob.teleport(new Location(bob.getWorld(), 10, 64, 10));
		alice.chat("/tpa Bob");
		// The request reaches Bob as components, which Player.sendMessage flattens into text with
		// each click command in brackets.
		assertEquals("\u00a76Click to \u00a7aACCEPT\u00a76 or  [/tpaccept]\u00a7cDENY [/tpdeny]", last(bob));
		bob.chat("/tpaccept");
		// assertSame holds because teleport(Player) stores Bob's own Location object.
		assertSame(bob.getLocation(), alice.getLocation());
		// Accepting used up the request, so a second accept finds none; the deny sequence below
		// checks the same.
		bob.chat("/tpaccept");
		assertTrue(last(bob).endsWith("You do not have an incoming request."));
		alice.chat("/tpa Bob");
		bob.chat("/tpdeny");
		assertEquals("\u00a7cYour request was denied.", last(alice));
		bob.chat("/tpdeny");
		assertTrue(last(bob).endsWith("You do not have an incoming request."));
	}
}
