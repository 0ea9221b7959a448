/* Stand-in for Minecraft's ChunkStatus: the steps of a chunk's generation, in order. */
package net.minecraft.world.level.chunk.status;

public enum ChunkStatus {
	EMPTY,
	STRUCTURE_STARTS,
	BIOMES,
	NOISE,
	SURFACE,
	FEATURES,
	FULL;

	public boolean isOrAfter(ChunkStatus status) {
		return ordinal() >= status.ordinal();
	}
}
