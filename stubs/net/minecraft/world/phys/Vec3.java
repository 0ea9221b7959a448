/* Stand-in for Minecraft's Vec3: a point or motion in the world, in doubles. */
package net.minecraft.world.phys;

public class Vec3 {
	public static final Vec3 ZERO = new Vec3(0.0, 0.0, 0.0);

	public final double x;
	public final double y;
	public final double z;

	public Vec3(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vec3 add(double x, double y, double z) {
		return new Vec3(this.x + x, this.y + y, this.z + z);
	}

	public Vec3 multiply(double x, double y, double z) {
		return new Vec3(this.x * x, this.y * y, this.z * z);
	}

	public double horizontalDistance() {
		return Math.sqrt(x * x + z * z);
	}
}
