/*
 * Stand-in for Minecraft's LevelReader: what can be read of a level: blocks, heights, biomes and
 * the registries.
 */
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockGetter {
	BlockState getBlockState(BlockPos pos);

	default boolean isEmptyBlock(BlockPos pos) {
		return getBlockState(pos).isAir();
	}

	/** The first free y above the topmost block the heightmap counts. */
	int getHeight(Heightmap.Types type, int x, int z);

	default BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
		return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ());
	}

	int getSeaLevel();

	Holder<Biome> getBiome(BlockPos pos);

	RegistryAccess registryAccess();
}
