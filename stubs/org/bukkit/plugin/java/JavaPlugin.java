// Stand-in for Bukkit's JavaPlugin: the plugin's commands, server and config file
// (config.yml in its folder under the server's plugins folder).
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class JavaPlugin {
	private final Server server = Bukkit.getServer();
	private final File configFile = new File(server.dataFolder, "config.yml");
	private YamlConfiguration config = new YamlConfiguration(configFile);

	public void onEnable() {
	}

	public void onDisable() {
	}

	public Command getCommand(String name) {
		return server.getPluginCommand(name);
	}

	public Server getServer() {
		return server;
	}

	public YamlConfiguration getConfig() {
		return config;
	}

	public void saveConfig() {
		config.save(configFile);
	}

	public void reloadConfig() {
		config = new YamlConfiguration(configFile);
	}
}
