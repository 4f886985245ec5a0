// Stand-in for Bukkit's ItemStack: one item of a material.
package org.bukkit.inventory;

import org.bukkit.Material;

public record ItemStack(Material type) {
}
