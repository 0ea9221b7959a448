/* Stand-in for Minecraft's Mth: float maths. */
package net.minecraft.util;

public final class Mth {
	public static final float DEG_TO_RAD = (float) (Math.PI / 180.0);

	private Mth() {}

	/**
	 * Exact here, whereas Minecraft's Mth reads a sine table.
	 */
	public static float sin(float angle) {
		return (float) Math.sin(angle);
	}

	public static float cos(float angle) {
		return (float) Math.cos(angle);
	}
}
