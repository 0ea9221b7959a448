/* Stand-in for Minecraft's Vec3i: three whole-number coordinates. */
package net.minecraft.core;

/**
 * Whole-number coordinates compared by value. toString prints "[x, y, z]", unlike Minecraft, which
 * prints the class name and named fields.
 */
public class Vec3i {
	public static final Vec3i ZERO = new Vec3i(0, 0, 0);

	private final int x;
	private final int y;
	private final int z;

	public Vec3i(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Vec3i v && v.getX() == getX() && v.getY() == getY() && v.getZ() == getZ();
	}

	@Override
	public int hashCode() {
		return (getY() + getZ() * 31) * 31 + getX();
	}

	@Override
	public String toString() {
		return "[" + getX() + ", " + getY() + ", " + getZ() + "]";
	}

	public double distSqr(Vec3i other) {
		double dx = getX() - other.getX();
		double dy = getY() - other.getY();
		double dz = getZ() - other.getZ();
		return dx * dx + dy * dy + dz * dz;
	}

	/** "x, y, z". */
	public String toShortString() {
		return getX() + ", " + getY() + ", " + getZ();
	}
}
