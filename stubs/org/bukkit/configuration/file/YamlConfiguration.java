// Stand-in for Bukkit's YamlConfiguration: nested maps read and written as YAML, walked by dotted
// paths, over the defaults in the plugin's own config.yml. A section is one over a nested map.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

@SuppressWarnings("unchecked")
public class YamlConfiguration implements ConfigurationSection {
	private final Map<String, Object> values;
	private final Map<String, Object> defaults;

	private YamlConfiguration(Map<String, Object> values, Map<String, Object> defaults) {
		this.values = values == null ? new LinkedHashMap<>() : values;
		this.defaults = defaults;
	}

	public YamlConfiguration(File file) {
		this(read(file), new Yaml().load(YamlConfiguration.class.getResourceAsStream("/config.yml")));
	}

	private static Map<String, Object> read(File file) {
		try {
			return file.exists() ? new Yaml().load(Files.readString(file.toPath())) : null;
		} catch(IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void save(File file) {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try {
			file.getParentFile().mkdirs();
			Files.writeString(file.toPath(), new Yaml(options).dump(values));
		} catch(IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public YamlConfiguration options() {
		return this;
	}

	public void copyDefaults(boolean copy) {
		if(copy) defaults.forEach(values::putIfAbsent);
	}

	private static Object get(Map<String, Object> map, String path) {
		Object value = map;
		for(String key : path.split("\\.")) {
			value = value instanceof Map ? ((Map<String, Object>) value).get(key) : null;
		}
		return value;
	}

	public String getString(String path) {
		Object value = get(values, path);
		if(value == null) value = get(defaults, path);
		return value == null ? null : value.toString();
	}

	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> map = values;
		for(int i = 0; i < keys.length - 1; i++) {
			map = (Map<String, Object>) map.computeIfAbsent(keys[i], key -> new LinkedHashMap<String, Object>());
		}
		if(value == null) map.remove(keys[keys.length - 1]);
		else map.put(keys[keys.length - 1], value);
	}

	public YamlConfiguration getConfigurationSection(String path) {
		Object section = get(values, path);
		// Only set values are looked at; Bukkit also falls back to a section in the defaults.
		return section instanceof Map ? new YamlConfiguration((Map<String, Object>) section, Map.of()) : null;
	}

	public Set<String> getKeys(boolean deep) {
		// The deep flag is ignored and only top-level keys come back; Bukkit, given true, also
		// lists nested paths.
		return new LinkedHashSet<>(values.keySet());
	}
}
