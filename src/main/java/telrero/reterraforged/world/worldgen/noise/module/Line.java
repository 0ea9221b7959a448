/*
 * Measures against straight segments: where along a segment a point projects, and squared
 * distances.
 */
package telrero.reterraforged.world.worldgen.noise.module;

public final class Line {

	private Line() {
	}

	/** Where (x, z) projects onto the line through (x1, z1) and (x2, z2): 0 at the first end, 1 at the second, beyond them outside. */
	public static float distanceOnLine(float x, float z, float x1, float z1, float x2, float z2) {
		float dx = x2 - x1;
		float dz = z2 - z1;
		float length2 = dx * dx + dz * dz;
		return length2 == 0.0F ? 0.0F : ((x - x1) * dx + (z - z1) * dz) / length2;
	}

	public static float distSq(float x1, float z1, float x2, float z2) {
		float dx = x2 - x1;
		float dz = z2 - z1;
		return dx * dx + dz * dz;
	}
}
