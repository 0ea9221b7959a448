/*
 * Shared state of the TerraBlender compatibility: the uniqueness of the quart position whose biome
 * a chunk's resolver is picking, set on that thread for the length of the pick, and whether the
 * biome probe is running.
 */
package telrero.reterraforged.world.worldgen.terrablender;

public final class TBCompat {
	public static final ThreadLocal<Double> CHUNK_UNIQUENESS = new ThreadLocal<>();

	private TBCompat() {
	}

	/**
	 * Set while /rtf biomemods probe resolves biomes from climate samplers that carry a fixed
	 * uniqueness, one per TerraBlender region: then a pick outside a chunk's resolver sets
	 * CHUNK_UNIQUENESS from its sampler too (mixin/terrablender/MixinMultiNoiseBiomeSource).
	 */
	public static volatile boolean probing;
}
