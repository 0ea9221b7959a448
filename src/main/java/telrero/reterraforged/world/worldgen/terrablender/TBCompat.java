/*
 * Shared state of the TerraBlender compatibility: the uniqueness of the quart position whose biome
 * a chunk's resolver is picking, set on that thread for the length of the pick.
 */
package telrero.reterraforged.world.worldgen.terrablender;

public final class TBCompat {
	public static final ThreadLocal<Double> CHUNK_UNIQUENESS = new ThreadLocal<>();

	private TBCompat() {
	}
}
