/*
 * A Bukkit event listener that declares no handler methods.
 */
package me.belrivan.servermagic;

import org.bukkit.event.Listener;

public class Events implements Listener {
}
