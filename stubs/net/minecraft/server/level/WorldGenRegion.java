/*
 * Stand-in for Minecraft's WorldGenRegion: a level as the features of a chunk being generated see
 * it: blocks and heights read and set in chunks made only up to SURFACE, so that a feature reaching
 * into a neighbour never makes that neighbour place its own features.
 */
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;

public class WorldGenRegion implements WorldGenLevel {
	private final ServerLevel level;

	public WorldGenRegion(ServerLevel level) {
		this.level = level;
	}

	private ChunkAccess chunk(int x, int z) {
		return level.getChunk(x >> 4, z >> 4, ChunkStatus.SURFACE, true);
	}

	@Override
	public BlockState getBlockState(BlockPos pos) {
		return chunk(pos.getX(), pos.getZ()).getBlockState(pos);
	}

	@Override
	public boolean setBlock(BlockPos pos, BlockState state, int flags) {
		if (pos.getY() < getMinY() || pos.getY() > getMaxY()) {
			return false;
		}
		chunk(pos.getX(), pos.getZ()).setBlockState(pos, state);
		return true;
	}

	@Override
	public int getHeight(Heightmap.Types type, int x, int z) {
		return chunk(x, z).getHeight(type, x, z) + 1;
	}

	@Override
	public int getMinY() {
		return level.getMinY();
	}

	@Override
	public int getHeight() {
		return level.getHeight();
	}

	@Override
	public int getSeaLevel() {
		return level.getSeaLevel();
	}

	@Override
	public long getSeed() {
		return level.getSeed();
	}

	@Override
	public Holder<Biome> getBiome(BlockPos pos) {
		return level.getBiome(pos);
	}

	@Override
	public RegistryAccess registryAccess() {
		return level.registryAccess();
	}

	@Override
	public ServerLevel getLevel() {
		return level;
	}
}
