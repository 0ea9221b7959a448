/*
 * The weirdness slices of the game's climate space (-1..1): the peaks, the slopes and the
 * valleys between them, in their normal and their variant halves.
 */
package telrero.reterraforged.world.worldgen.biome;

public enum Weirdness {
	MID_SLICE_NORMAL_ASCENDING(-1.0F, -0.93333334F),
	HIGH_SLICE_NORMAL_ASCENDING(-0.93333334F, -0.7666667F),
	PEAK_NORMAL(-0.7666667F, -0.56666666F),
	HIGH_SLICE_NORMAL_DESCENDING(-0.56666666F, -0.4F),
	MID_SLICE_NORMAL_DESCENDING(-0.4F, -0.26666668F),
	LOW_SLICE_NORMAL_DESCENDING(-0.26666668F, -0.05F),
	VALLEY(-0.05F, 0.05F),
	LOW_SLICE_VARIANT_ASCENDING(0.05F, 0.26666668F),
	MID_SLICE_VARIANT_ASCENDING(0.26666668F, 0.4F),
	HIGH_SLICE_VARIANT_ASCENDING(0.4F, 0.56666666F),
	PEAK_VARIANT(0.56666666F, 0.7666667F),
	HIGH_SLICE_VARIANT_DESCENDING(0.7666667F, 0.93333334F),
	MID_SLICE_VARIANT_DESCENDING(0.93333334F, 1.0F);

	private final float min;
	private final float max;

	Weirdness(float min, float max) {
		this.min = min;
		this.max = max;
	}

	public float min() {
		return this.min;
	}

	public float mid() {
		return (this.min + this.max) * 0.5F;
	}
}
