/* Stand-in for Minecraft's LevelChunkSection: 16 by 16 by 16 blocks of a chunk and their 4 by 4 by 4 biomes. */
package net.minecraft.world.level.chunk;

import java.util.Arrays;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
	private final BlockState[] states = new BlockState[4096];
	@SuppressWarnings("unchecked")
	private final Holder<Biome>[] biomes = new Holder[64];

	public LevelChunkSection() {
		Arrays.fill(states, Blocks.AIR.defaultBlockState());
	}

	/** The block at local coordinates 0..15. */
	public BlockState getBlockState(int x, int y, int z) {
		return states[(y << 8) | (z << 4) | x];
	}

	public void setBlockState(int x, int y, int z, BlockState state) {
		states[(y << 8) | (z << 4) | x] = state;
	}

	/** The biome at local quart coordinates 0..3. */
	public Holder<Biome> getNoiseBiome(int x, int y, int z) {
		return biomes[(y << 4) | (z << 2) | x];
	}

	public void setNoiseBiome(int x, int y, int z, Holder<Biome> biome) {
		biomes[(y << 4) | (z << 2) | x] = biome;
	}
}
