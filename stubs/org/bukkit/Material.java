// Stand-in for Bukkit's Material: the one item the plugin hands out.
package org.bukkit;

public enum Material {
	ELYTRA
}
