/*
 * Samples terrain cells at int coordinates that may be too large to hold exactly as floats. When a
 * coordinate is not exact, apply samples at the floats just below and above it and blends the
 * results, taking four corner samples when both axes are inexact. Scratch cells come from a
 * per-thread array, so a sampler must not call apply again on the same thread.
 */
package telrero.reterraforged.world.worldgen.cell.heightmap;

import telrero.reterraforged.world.worldgen.cell.Cell;

public final class FarColumns {
	// every int within this magnitude is exactly representable as a float
	public static final int EXACT = 1 << 24;

	private static final ThreadLocal<Cell[]> SIDES = ThreadLocal.withInitial(() -> new Cell[] {
		new Cell(), new Cell(), new Cell(), new Cell()
	});

	private FarColumns() {
	}

	public static boolean exact(int v) {
		// Beyond 2^24 a value is still exact when its float conversion gives back the same int, as
		// 2^25 does.
		return (v <= EXACT && v >= -EXACT) || (long) (float) v == v;
	}

	public static boolean exact(int x, int z) {
		return exact(x) && exact(z);
	}

	public static boolean reaches(int min, int max) {
		return max > EXACT || min < -EXACT;
	}

	// nearest float at or below v
	public static float below(int v) {
		float f = v;
		return (long) f > v ? Math.nextDown(f) : f;
	}

	// nearest float at or above v
	public static float above(int v) {
		float f = v;
		// Worked example: 16777217 converts to 16777216, so below returns 16777216 and above steps
		// up to 16777218.
		return (long) f < v ? Math.nextUp(f) : f;
	}

	// 0 = exact int, otherwise the linear blend weight toward above(v)
	public static float weight(int v) {
		double low = below(v);
		double high = above(v);
		// For 16777217 the weight is (16777217 - 16777216) / 2 = 0.5, and working in doubles keeps
		// these differences exact.
		return high == low ? 0 : (float) ((v - low) / (high - low));
	}

	// whether the float nearest to v lies above it
	public static boolean roundsUp(int v) {
		// Ties go to the even float, so for 16777217 this is false and blend copies the discrete
		// fields from the lower side.
		return (long) (float) v > v;
	}

	public interface Sampler {
		void sample(Cell cell, float x, float z);
	}

	// samples at float coordinates, linearly blending the bracketing floats
	// whenever either axis is not exactly representable
	public static void apply(Cell cell, int x, int z, Sampler sampler) {
		boolean alongX = !exact(x);
		boolean alongZ = !exact(z);

		if (!alongX && !alongZ) {
			sampler.sample(cell, x, z);
			return;
		}

		Cell[] sides = SIDES.get();

		if (alongX && alongZ) {
			float x0 = below(x), x1 = above(x);
			float z0 = below(z), z1 = above(z);
			float tx = weight(x);
			boolean upX = roundsUp(x);

			sampler.sample(sides[0].reset(), x0, z0);
			sampler.sample(sides[1].reset(), x1, z0);
			sampler.sample(sides[2].reset(), x0, z1);
			sampler.sample(sides[3].reset(), x1, z1);

			// Both rows are blended along x with the same weight, then the two rows are blended
			// along z, so the discrete fields come from the corner nearest on both axes.
			blend(sides[0], sides[0], sides[1], tx, upX);
			blend(sides[2], sides[2], sides[3], tx, upX);

			blend(cell, sides[0], sides[2], weight(z), roundsUp(z));
		} else if (alongX) {
			sampler.sample(sides[0].reset(), below(x), z);
			sampler.sample(sides[1].reset(), above(x), z);

			blend(cell, sides[0], sides[1], weight(x), roundsUp(x));
		} else {
			sampler.sample(sides[0].reset(), x, below(z));
			sampler.sample(sides[1].reset(), x, above(z));

			blend(cell, sides[0], sides[1], weight(z), roundsUp(z));
		}
	}

	// interpolates the smooth fields and copies everything else from the nearer side
	public static void blend(Cell cell, Cell a, Cell b, float t, boolean nearB) {
		// The blended values are read before copyFrom because cell may be the same object as a, as
		// it is for the corner rows in apply.
		float height = lerp(a.height, b.height, t);
		float riverMask = lerp(a.riverMask, b.riverMask, t);
		float continentEdge = lerp(a.continentEdge, b.continentEdge, t);
		float beachNoise = lerp(a.beachNoise, b.beachNoise, t);

		cell.copyFrom(nearB ? b : a);

		cell.height = height;
		cell.riverMask = riverMask;
		cell.continentEdge = continentEdge;
		cell.beachNoise = beachNoise;
	}

	private static float lerp(float a, float b, float t) {
		return a + t * (b - a);
	}
}
