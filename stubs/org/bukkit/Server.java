// Stand-in for a Spigot server, its plugin manager and scheduler, and the host that runs it:
// loads the plugin named in plugin.yml, then reads typed lines "Name text" from standard input.
// The program's arguments name the operators.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	public final File dataFolder;
	private final List<String> operators;
	private final Map<String, Command> commands = new HashMap<>();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final List<Listener> listeners = new ArrayList<>();
	private final World world = new World("world");
	private final CommandSender console = new CommandSender("CONSOLE", true);
	private final JavaPlugin plugin;

	public Server(File pluginsFolder, String... operators) throws ReflectiveOperationException {
		Bukkit.server = this;
		this.operators = List.of(operators);
		Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		dataFolder = new File(pluginsFolder, (String) description.get("name"));
		for(Object name : ((Map<?, ?>) description.get("commands")).keySet()) {
			commands.put((String) name, new Command((String) name));
		}
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
		plugin.onEnable();
	}

	public static void main(String[] operators) throws ReflectiveOperationException {
		Server server = new Server(new File("plugins"), operators);
		Scanner in = new Scanner(System.in);
		while(in.hasNextLine()) {
			String[] line = in.nextLine().split(" ", 2);
			Player player = server.join(line[0]);
			if(line.length > 1) {
				player.chat(line[1]);
			}
		}
		server.plugin.onDisable();
	}

	public Player join(String name) {
		return players.computeIfAbsent(name, n -> {
			System.out.println(n + " joined the game");
			return new Player(n, operators.contains(n), new Location(world, 0, 64, 0));
		});
	}

	public Command getPluginCommand(String name) {
		return commands.get(name);
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	public Player getPlayer(String name) {
		for(Player player : players.values()) {
			// Only a whole name matches, ignoring case; Bukkit's getPlayer also accepts a unique
			// name prefix.
			if(player.getName().equalsIgnoreCase(name)) return player;
		}
		return null;
	}

	public Player getPlayer(UUID id) {
		for(Player player : players.values()) {
			if(player.getUniqueId().equals(id)) return player;
		}
		return null;
	}

	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	public void broadcastMessage(String message) {
		for(Player player : players.values()) {
			player.sendMessage(message);
		}
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public boolean dispatchCommand(CommandSender sender, String line) {
		System.out.println(sender.getName() + " issued server command: " + line);
		String[] words = line.split(" ");
		// Only names registered from plugin.yml's command keys are found; unlike Bukkit, aliases
		// declared there are not resolved.
		Command command = commands.get(words[0].toLowerCase());
		if(command == null) {
			sender.sendMessage("Unknown command: " + line);
			return false;
		}
		try {
			return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		} catch(RuntimeException e) {
			e.printStackTrace();
			return false;
		}
	}

	public Server getPluginManager() {
		return this;
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		// The listener is only stored: this stub never fires events, while Bukkit calls the
		// listener's handlers.
		listeners.add(listener);
	}

	public Server getScheduler() {
		return this;
	}

	public void runTaskLaterAsynchronously(JavaPlugin plugin, Runnable task, long ticks) {
		CompletableFuture.delayedExecutor(ticks * 50, TimeUnit.MILLISECONDS).execute(task);
	}
}
