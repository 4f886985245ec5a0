// Stand-in for Bukkit's Player, with its inventory and its spigot() part: a name, a place,
// a velocity and a chestplate. Titles are kept and printed as messages are.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class Player extends CommandSender {
	private Location location;
	private Vector velocity = new Vector();
	private ItemStack chestplate;

	public Player(String name, boolean operator, Location location) {
		super(name, operator);
		this.location = location;
	}

	public UUID getUniqueId() {
		// Derived from the name as an offline-mode server does; an online-mode server uses the
		// account's own id.
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + getName()).getBytes(StandardCharsets.UTF_8));
	}

	public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
		sendMessage(title + " / " + subtitle);
	}

	public void chat(String message) {
		if(message.startsWith("/")) {
			Bukkit.getServer().dispatchCommand(this, message.substring(1));
		} else {
			Bukkit.getServer().broadcastMessage("<" + getName() + "> " + message);
		}
	}

	public Player getInventory() {
		return this;
	}

	public void setChestplate(ItemStack item) {
		chestplate = item;
	}

	public ItemStack getChestplate() {
		return chestplate;
	}

	public Vector getVelocity() {
		return velocity.clone();
	}

	public void setVelocity(Vector velocity) {
		this.velocity = velocity;
		System.out.println(getName() + " moves at " + velocity);
	}

	public Location getLocation() {
		// Returns the stored object itself; Bukkit returns a new Location on each call.
		return location;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public void teleport(Location location) {
		this.location = location;
		System.out.println(getName() + " is now at " + location);
	}

	public void teleport(Player player) {
		teleport(player.getLocation());
	}

	public Player spigot() {
		return this;
	}

	public void sendMessage(BaseComponent[] components) {
		StringBuilder text = new StringBuilder();
		for(BaseComponent component : components) {
			text.append(component.toPlainText());
			if(component.getClickEvent() != null) text.append(" [" + component.getClickEvent().getValue() + "]");
		}
		sendMessage(text.toString());
	}
}
