// Stand-in for Bukkit's ConfigurationSection: one level of the config, as far as the plugin reads it.
package org.bukkit.configuration;

import java.util.Set;

public interface ConfigurationSection {
	Set<String> getKeys(boolean deep);
}
