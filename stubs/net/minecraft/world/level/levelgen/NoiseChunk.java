/*
 * Stand-in for Minecraft's NoiseChunk: the noise of one chunk, its final density wired for that
 * chunk. A function marked for a cache is computed as it is: each block is sampled once anyway.
 */
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.ChunkPos;

public class NoiseChunk {
	private final ChunkPos chunkPos;
	private final DensityFunction finalDensity;

	public NoiseChunk(ChunkPos chunkPos, RandomState randomState) {
		this.chunkPos = chunkPos;
		this.finalDensity = randomState.router().finalDensity().mapAll(this::wrap);
	}

	private DensityFunction wrap(DensityFunction function) {
		return function instanceof DensityFunctions.Marker marker ? marker.wrapped() : function;
	}

	public ChunkPos chunkPos() {
		return chunkPos;
	}

	public double finalDensity(int x, int y, int z) {
		return finalDensity.compute(new DensityFunction.SinglePointContext(x, y, z));
	}
}
