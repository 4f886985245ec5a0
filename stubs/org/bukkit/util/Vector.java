// Stand-in for Bukkit's Vector: a velocity.
package org.bukkit.util;

/**
 * Lacks equals, which Bukkit's Vector has.
 */
public class Vector implements Cloneable {
	private double x, y, z;

	public Vector setY(double y) {
		this.y = y;
		return this;
	}

	public Vector setZ(double z) {
		this.z = z;
		return this;
	}

	public Vector clone() {
		try {
			return (Vector) super.clone();
		} catch(CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	public String toString() {
		return x + "," + y + "," + z;
	}
}
