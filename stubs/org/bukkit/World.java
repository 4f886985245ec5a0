// Stand-in for Bukkit's World: a name, and explosions that are only printed.
package org.bukkit;

public class World {
	private final String name;

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void createExplosion(Location location, float power) {
		System.out.println("Explosion of power " + power + " at " + location);
	}
}
