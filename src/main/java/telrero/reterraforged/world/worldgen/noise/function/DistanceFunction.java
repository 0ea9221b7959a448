/*
 * How far a point lies from a cell centre in the cellular (Voronoi) noises: the shape that
 * continents and regions take.
 */
package telrero.reterraforged.world.worldgen.noise.function;

public enum DistanceFunction {
	EUCLIDEAN {
		@Override
		public float apply(float dx, float dz) {
			return dx * dx + dz * dz;
		}
	},
	MANHATTAN {
		@Override
		public float apply(float dx, float dz) {
			return Math.abs(dx) + Math.abs(dz);
		}
	},
	NATURAL {
		@Override
		public float apply(float dx, float dz) {
			return (EUCLIDEAN.apply(dx, dz) + MANHATTAN.apply(dx, dz)) * 0.5F;
		}
	};

	/** The distance measure of an offset; smaller is nearer, and only the order matters. */
	public abstract float apply(float dx, float dz);
}
