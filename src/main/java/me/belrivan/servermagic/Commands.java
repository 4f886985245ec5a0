/*
 * Handles every player command of the plugin in one executor. onCommand refuses non-player
 * senders, reads five colour-coded message templates from the plugin config, then picks a branch
 * by the command label and always returns true. Homes are kept in the plugin config under
 * users.<uuid>.homes.<name> as world, x, y and z. sethome and delhome write and save them, and
 * home and homes read them back. Teleport requests live in the tpa map: tpa adds an entry that a
 * delayed task clears, and tpaccept or tpdeny consume it.
 */
package me.belrivan.servermagic;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class Commands implements CommandExecutor,Listener {
	
	/**
	 * Pending teleport requests, keyed by the UUID of the player being asked and holding the UUID
	 * of the requester. There is one entry per target, so a second request to the same player
	 * replaces the first.
	 */
	Map<UUID,UUID> tpa = new HashMap<UUID,UUID>();
	
	private Main plugin;
	/**
	 * Keeps the plugin so each command can read and save its config.
	 */
	public Commands(Main plugin) {
		this.plugin = plugin;
	}
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
				if(!(sender instanceof Player)) {
					sender.sendMessage(ChatColor.RED + "Only players can use this command.");
					return true;
				}
				Player p = (Player)sender;	
				// Templates are fetched and colour-translated on every call, so config edits apply
				// after /rc reload without a restart.
				String prefix = ChatColor.translateAlternateColorCodes('&',plugin.getConfig().getString("prefix"));
				String errorprefix = ChatColor.translateAlternateColorCodes('&',plugin.getConfig().getString("errorprefix"));
				String staffchatformat = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("staffchat"));
				String fakejoin = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("fakejoin"));
				String fakeleave = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("fakeleave"));
				if(cmd.getLabel().equalsIgnoreCase("elytra")) {
					if(p.hasPermission("sm.elytra")) {
						// Replaces whatever chestplate is worn. Without sm.elytra the command does
						// nothing and sends no message.
						p.getInventory().setChestplate(new ItemStack(Material.ELYTRA));
						p.sendMessage(ChatColor.GOLD + "Elytra \u00bb " + ChatColor.GREEN + "You are now wearing an Elytra."); 
					}
				return true;
				} else if (cmd.getLabel().equalsIgnoreCase("push")) {
					if(p.hasPermission("sm.push")) {
						if(args.length == 1) {
							Player target = Bukkit.getServer().getPlayer(args[0]);
							if(target == null) {
								p.sendMessage(ChatColor.RED + "That player is not online.");
								return true;
							}
							// Keeps the target's current X velocity and overrides Y with 10 and Z
							// with -100, so the push always heads toward negative Z whatever way
							// the target faces.
							Vector direction = target.getVelocity();
							direction.setY(10);
							direction.setZ(-100);
							target.setVelocity(direction);
							// Power 0 creates the explosion at the target's location without any
							// blast strength.
							target.getWorld().createExplosion(target.getLocation(), 0.0F);
							p.sendMessage(ChatColor.GOLD + target.getName() + ChatColor.GREEN + " has been pushed!");
							target.sendMessage(ChatColor.DARK_PURPLE + "You've been pushed! LOSER");
						} else {
							p.sendMessage(ChatColor.RED + "Please specify a player to push");
						}
					} else {
						p.sendMessage(ChatColor.RED + "No perms, buddy.");
					}
				return true;
				} else if (cmd.getLabel().equalsIgnoreCase("announce") | cmd.getLabel().equalsIgnoreCase("an")) {
					if(p.hasPermission("sm.announce")) {
						if(args.length >= 1) {
							StringBuilder msgBuilder = new StringBuilder();
							// Each argument gets a trailing space, so the arguments hi and all
							// become "hi all " as the title.
							for (int i = 0; i < args.length; i++) {
								msgBuilder.append(args[i]).append(" ");
							}
							for(Player online : Bukkit.getOnlinePlayers()) {
							String msg = msgBuilder.toString();
							// Title timings are in ticks: 10 fading in, 20 shown and 10 fading
							// out, 40 ticks or about two seconds in all.
							online.sendTitle(msg, ChatColor.GOLD + "Sent by: " + ChatColor.GREEN + p.getName(), 10, 20, 10);
							}
						} else {
							p.sendMessage(ChatColor.RED + "Ugh... what are you trying to do? Try with more arguments.");
						}
					} else {
						p.sendTitle(ChatColor.DARK_RED + "DENIED!", ChatColor.GOLD + "Plugin made by Nightowl.", 10, 20, 10);
					}
					return true;
				} else if (cmd.getLabel().equalsIgnoreCase("cc") | cmd.getLabel().equalsIgnoreCase("clearchat")) {
						if(p.hasPermission("sm.cc")) {
							// One hundred blank broadcasts scroll earlier messages out of the
							// players' visible chat.
							for(int i = 0; i < 100; i++)
								Bukkit.getServer().broadcastMessage(" ");
							Bukkit.getServer().broadcastMessage(ChatColor.DARK_AQUA + "Chat has been cleared by: " + ChatColor.AQUA + p.getName());
						} else {
							p.sendTitle(ChatColor.DARK_RED + "DENIED!", ChatColor.GOLD + "Plugin made by Nightowl.", 10, 20, 10);
							return true;
						}
						return true;
				} else if (cmd.getLabel().equalsIgnoreCase("fl") | cmd.getLabel().equalsIgnoreCase("fakeleave")) {
						if(p.hasPermission("sm.fl")) {
							// The %p% placeholder in the template becomes the sender's name, and
							// nothing else in the message changes.
							Bukkit.getServer().broadcastMessage(fakeleave.replace("%p%", sender.getName()));
						} else {
							p.sendMessage(ChatColor.RED + "No.");
						}
						return true;
				} else if (cmd.getLabel().equalsIgnoreCase("fj") | cmd.getLabel().equalsIgnoreCase("fakejoin")) {
						if(p.hasPermission("sm.fj")) {
							Bukkit.getServer().broadcastMessage(fakejoin.replace("%p%", sender.getName()));
						} else {
							p.sendMessage(ChatColor.RED + "No.");
						}
					return true;
					} else if (cmd.getLabel().equalsIgnoreCase("sc")) {
						if(args.length >= 1) {
							if(p.hasPermission("sm.sc")) {
								// Delivers to each online player holding sm.sc, the sender
								// included. The text is rebuilt per recipient but comes out
								// identical each time.
								for(Player staff : Bukkit.getServer().getOnlinePlayers()) {
									if(staff.hasPermission("sm.sc")) {
										StringBuilder msgBuilder = new StringBuilder();
										for (int i = 0; i < args.length; i++) {
										msgBuilder.append(args[i]).append(" ");
										}
										String msg = msgBuilder.toString();
										// The line is the template with %p% set to the sender,
										// followed by the joined arguments.
										staff.sendMessage(staffchatformat.replace("%p%", sender.getName()) + msg);
									}
								}
							} else {
								p.sendTitle(ChatColor.DARK_RED + "DENIED!", ChatColor.GOLD + "Plugin made by Nightowl.", 10, 20, 10);
							}
						} else {
							p.sendMessage(ChatColor.RED + "Not enough arguments, please specify what you want to say.");
						}
						return true;
					} else if (cmd.getLabel().equalsIgnoreCase("spam")) {
						if(p.hasPermission("sm.spam")) {
							for(Player online : Bukkit.getServer().getOnlinePlayers()) {
								StringBuilder msgBuilder = new StringBuilder();
								for (int i = 0; i < args.length; i++) {
								msgBuilder.append(args[i]).append(" ");	
								}
								String msg = msgBuilder.toString();
								// Makes each online player, the sender included, send the joined
								// text as their own chat. With no arguments the text is empty.
								online.chat(msg);
							}
						} else {
							p.sendTitle(ChatColor.DARK_RED + "DENIED!", ChatColor.GOLD + "Plugin made by Nightowl.", 10, 20, 10);
						}
						return true;
					} else if (cmd.getLabel().equalsIgnoreCase("setrank")) {
						// This branch has no return of its own and ends at the final return true.
						if(sender.hasPermission("sm.setrank")) {
							// Both values are guarded by args.length, so too few arguments give
							// null rather than an index error and fall into the usage message.
							Player target = args.length > 0 ? Bukkit.getServer().getPlayer(args[0]) : null;
							String group = args.length > 1 ? args[1] : null;
							if(args.length < 2 || target == null) {
								p.sendMessage(errorprefix + ChatColor.GOLD + "Please specify a player and a rank.");
								}
							else if(args.length > 1) {
								// Runs as the console sender, so the rank change does not depend
								// on the caller holding any permission beyond sm.setrank.
								plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(), "lp user " + target.getName() +" parent set " + group);
								p.sendMessage(prefix + ChatColor.GOLD + "Moved " + ChatColor.YELLOW + target.getName() + ChatColor.GOLD + " to " + ChatColor.YELLOW + group + ChatColor.GOLD + " successfully. ");
								target.sendMessage(prefix + ChatColor.GOLD + "Moved to " + ChatColor.YELLOW + group + ChatColor.GOLD + " by " + ChatColor.YELLOW + sender.getName());
							}
						} else {
							p.sendTitle(ChatColor.DARK_RED + "DENIED!", ChatColor.GOLD + "Plugin made by Nightowl.", 10, 20, 10);
						}
					} else if (cmd.getLabel().equalsIgnoreCase("sethome")) {
						
						String homeName = args.length > 0 ? args[0] : null;
					
						if(args.length == 1) {
							// Only the world name and coordinates are stored, not yaw or pitch. An
							// existing home with the same name is overwritten.
							plugin.getConfig().set("users." + p.getUniqueId() + ".homes." + homeName + ".world", p.getLocation().getWorld().getName());
							plugin.getConfig().set("users." + p.getUniqueId() + ".homes." + homeName + ".x", p.getLocation().getX());
							plugin.getConfig().set("users." + p.getUniqueId() + ".homes." + homeName + ".y", p.getLocation().getY());
							plugin.getConfig().set("users." + p.getUniqueId() + ".homes." + homeName + ".z", p.getLocation().getZ());
							// Saving writes the in-memory config to disk, and the reload reads it
							// back.
							plugin.saveConfig();
							plugin.reloadConfig();
							p.sendMessage(prefix + ChatColor.GOLD + "Set your home to your location.");
						} else {
							p.sendTitle(ChatColor.DARK_RED + "Invalid arguments!", ChatColor.GOLD + "/sethome [homename]", 10, 40, 10);
						}
						return true;
					} else if (cmd.getLabel().equalsIgnoreCase("home")) {
						ConfigurationSection homeSection = plugin.getConfig().getConfigurationSection("users." + p.getUniqueId() + ".homes");
						// A player with no homes section gets an empty set, so any name reports
						// Home not found.
						Set<String> homes = homeSection == null ? new HashSet<String>() : homeSection.getKeys(false);
						if(args.length == 0) {
							p.sendTitle(ChatColor.DARK_RED + "Invalid arguments!", ChatColor.GOLD + "/home [homename]", 10, 40, 10);
							return true;
						}
						String homeName = args[0];
						if(!homes.contains(homeName)) {
							p.sendTitle(ChatColor.DARK_RED + "Invalid arguments!", ChatColor.GOLD + "Home not found.", 10, 40, 10);
							return true;
						}
						// Coordinates are read back as strings and parsed as float before Location
						// stores them as double.
						String sx = plugin.getConfig().getString("users." + p.getUniqueId() + ".homes." + homeName + ".x");
						World w = Bukkit.getWorld(plugin.getConfig().getString("users." + p.getUniqueId() + ".homes." + homeName + ".world"));
						float x = Float.valueOf(sx);
						String sy = plugin.getConfig().getString("users." + p.getUniqueId() + ".homes." + homeName + ".y");
						float y = Float.valueOf(sy);
						String sz = plugin.getConfig().getString("users." + p.getUniqueId() + ".homes." + homeName + ".z");
						float z = Float.valueOf(sz);
						Location homeLoc = new Location(w, x, y, z);
						// The teleport happens only with exactly one argument. Extra arguments end
						// the command without moving the player.
						if(args.length == 1) {
							p.teleport(homeLoc);
							p.sendTitle(ChatColor.GOLD + "Teleporting...", "", 10, 30, 10);
						}
						return true;
					} else if (cmd.getLabel().equalsIgnoreCase("delhome")) {
						ConfigurationSection homeSection = plugin.getConfig().getConfigurationSection("users." + p.getUniqueId() + ".homes");
						// The key set is taken before the deletion, so the reply below reflects
						// whether the home existed.
						Set<String> homes = homeSection == null ? new HashSet<String>() : homeSection.getKeys(false);
						String homeName = args.length > 0 ? args[0] : null;
						if(args.length == 0) {
							p.sendMessage(errorprefix + ChatColor.GOLD + "Please specify a home to delete.");
						}
						if(args.length == 1) {
							// Setting the path to null removes that home's whole section. This
							// runs whether or not the home existed.
							plugin.getConfig().set("users." + p.getUniqueId() + ".homes." + homeName, null);
							plugin.saveConfig();
							plugin.reloadConfig();
							if(homes.contains(homeName)) {
								p.sendMessage(prefix + ChatColor.GOLD + "Your home has been removed.");
							} else {
								p.sendMessage(errorprefix + ChatColor.GOLD + "Home does not exist.");
							}
						}
						return true;
					} else if (cmd.getLabel().equalsIgnoreCase("homes")) {
						ConfigurationSection homeSection = plugin.getConfig().getConfigurationSection("users." + p.getUniqueId() + ".homes");
						Set<String> homes = homeSection == null ? new HashSet<String>() : homeSection.getKeys(false);
						// Joins the home names with commas. With no homes, only the label is
						// shown.
						p.sendMessage(prefix + ChatColor.GOLD + "Your homes: " + ChatColor.YELLOW + StringUtils.join(homes, ", "));
						
						return true;
					} else if (cmd.getLabel().equalsIgnoreCase("rc")) {
						if(args.length == 0) {
							p.sendMessage(prefix + ChatColor.GOLD + "Created by Quillfern, with a lot of help from Tidewalker.");
						} else if(args[0].equalsIgnoreCase("reload")) {
							plugin.reloadConfig();
							p.sendMessage(prefix + ChatColor.GOLD + "Plugin reloaded.");
						}
						return true;
					} else if (cmd.getLabel().equalsIgnoreCase("tpa")) {
						if(args.length == 0) {
							p.sendMessage(errorprefix + ChatColor.GOLD + "Please enter a player to TPA to.");
							return true;
						}
						Player target = Bukkit.getServer().getPlayer(args[0]);
						if(target == null) {
							p.sendMessage(errorprefix + ChatColor.GOLD + "That player is not online.");
							return true;
						}
						p.sendMessage(prefix + ChatColor.GOLD + "Requesting to teleport to " + ChatColor.YELLOW + target.getName() + ChatColor.GOLD + "...");
						target.sendTitle(ChatColor.GOLD + "TPA Request from:", ChatColor.YELLOW + p.getName(), 10, 30, 10);
						 // The " or " text is an extra of the accept component, so it shares
						 // accept's click action. Deny is a separate component with its own
						 // action.
						 TextComponent accept = new TextComponent(ChatColor.GOLD + "Click to "+ ChatColor.GREEN + "ACCEPT");
						 accept.addExtra(ChatColor.GOLD + " or ");
						 TextComponent deny = new TextComponent(ChatColor.RED + "DENY");
						 
						 String msg = ChatColor.GOLD + "Teleport request from: " + ChatColor.YELLOW + p.getName();
							accept.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/tpaccept"));
							deny.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/tpdeny"));
							target.sendMessage(msg);
							target.spigot().sendMessage(new BaseComponent[]{accept, deny});
						    
							// The map key is the target, so only the target's tpaccept or tpdeny
							// finds this request.
							tpa.put(target.getUniqueId(), p.getUniqueId());
							// Request expires after two minutes
							plugin.getServer().getScheduler().runTaskLaterAsynchronously(plugin, () ->  {
							// Runs 2400 ticks later (two minutes at 20 ticks per second) and
							// removes the target's entry.
							tpa.remove(target.getUniqueId());
							}, 2400L);
						return true;
						
					} else if (cmd.getLabel().equalsIgnoreCase("tpaccept")) {
						if(!tpa.containsKey(p.getUniqueId())) {
							p.sendMessage(errorprefix + ChatColor.GOLD + "You do not have an incoming request.");
							return true;
						}
						Player reqr = Bukkit.getServer().getPlayer(tpa.get(p.getUniqueId()));
						// The entry is removed before the online check, so a request from a player
						// who has left is consumed and cannot be accepted later.
						tpa.remove(p.getUniqueId());
						if(reqr == null) {
							p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cThat player is no longer online!"));
							return true;
						}
						reqr.sendTitle(ChatColor.GOLD + "Teleporting...", ChatColor.YELLOW + "Plugin made by Nightowl.", 10, 20, 10);
						// The requester is moved to the accepting player's current location.
						reqr.teleport(p);
					
						
						return true;
						
					} else if (cmd.getLabel().equalsIgnoreCase("tpdeny")) {
						if(!tpa.containsKey(p.getUniqueId())) {
							p.sendMessage(errorprefix + ChatColor.GOLD + "You do not have an incoming request.");
							return true;
						}
						// The requester may be offline. In that case the denial is silent, and the
						// entry is still removed.
						Player reqr = Bukkit.getServer().getPlayer(tpa.get(p.getUniqueId()));
						
						if(reqr != null) {
							reqr.sendMessage(ChatColor.RED + "Your request was denied.");
						}
						tpa.remove(p.getUniqueId());
						
					}
				// Reached by setrank, tpdeny and any label matching no branch.
				return true;
	}
}
