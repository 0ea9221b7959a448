/*
 * The arithmetic the noises and the cell populators share: interpolation, clamping, and the
 * integer hash that turns lattice points and ids into repeatable random values.
 */
package telrero.reterraforged.world.worldgen.noise;

public final class NoiseUtil {

	private NoiseUtil() {
	}

	public static float lerp(float a, float b, float t) {
		return a + t * (b - a);
	}

	public static float clamp(float value, float min, float max) {
		return value < min ? min : Math.min(value, max);
	}

	/** Where value lies between from and to, as 0..1, clamped. */
	public static float map(float value, float from, float to) {
		return from == to ? (value < from ? 0.0F : 1.0F) : clamp((value - from) / (to - from), 0.0F, 1.0F);
	}

	/** Eases a 0..1 value so that it leaves and reaches its ends flat. */
	public static float smooth(float t) {
		return t * t * (3.0F - 2.0F * t);
	}

	public static int floor(float value) {
		int i = (int) value;
		return value < i ? i - 1 : i;
	}

	public static int hash(int seed, int x, int z) {
		int hash = seed ^ x * 0x27D4EB2D ^ z * 0x165667B1;
		hash *= 0x2C1B3C6D;
		hash ^= hash >>> 15;
		hash *= 0x297A2D39;
		return hash ^ hash >>> 16;
	}

	/** A repeatable value in 0..1 for a hash. */
	public static float unit(int hash) {
		return (hash >>> 8) * 0x1.0p-24F;
	}
}
