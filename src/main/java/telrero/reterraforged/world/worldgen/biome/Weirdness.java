/*
 * The weirdness slices of the game's climate space (-1..1) that the terrain asks for: the high,
 * mid and low slopes and the peak of the normal half, and the peak of the variant half.
 */
package telrero.reterraforged.world.worldgen.biome;

public enum Weirdness {
	PEAK_NORMAL(-0.7666667F, -0.56666666F),
	HIGH_SLICE_NORMAL_DESCENDING(-0.56666666F, -0.4F),
	MID_SLICE_NORMAL_DESCENDING(-0.4F, -0.26666668F),
	LOW_SLICE_NORMAL_DESCENDING(-0.26666668F, -0.05F),
	PEAK_VARIANT(0.56666666F, 0.7666667F);

	private final float min;
	private final float max;

	Weirdness(float min, float max) {
		this.min = min;
		this.max = max;
	}

	public float mid() {
		return (this.min + this.max) * 0.5F;
	}
}
