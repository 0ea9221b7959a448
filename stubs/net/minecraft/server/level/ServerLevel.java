/*
 * Stand-in for Minecraft's ServerLevel: a dimension run by the server, its chunks made by the
 * generator of its level stem; blocks, biomes and heights read from its chunks (made FULL first),
 * blocks set in them.
 */
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.Heightmap;

public class ServerLevel extends Level implements LevelHeightAccessor, WorldGenLevel {
	private final MinecraftServer server;
	private final ServerChunkCache chunkSource;

	public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, LevelStem stem) {
		super(dimension);
		this.server = server;
		this.chunkSource = new ServerChunkCache(this, stem.generator());
	}

	@Override
	public ServerLevel getLevel() {
		return this;
	}

	public MinecraftServer getServer() {
		return server;
	}

	public long getSeed() {
		return server.getSeed();
	}

	public RegistryAccess registryAccess() {
		return server.registryAccess();
	}

	public ServerChunkCache getChunkSource() {
		return chunkSource;
	}

	@Override
	public boolean isClientSide() {
		return false;
	}

	@Override
	public int getMinY() {
		return chunkSource.getGenerator().getMinY();
	}

	@Override
	public int getHeight() {
		return chunkSource.getGenerator().getGenDepth();
	}

	public int getSeaLevel() {
		return chunkSource.getGenerator().getSeaLevel();
	}

	public ChunkAccess getChunk(int x, int z, ChunkStatus status, boolean create) {
		return chunkSource.getChunk(x, z, status, create);
	}

	public ChunkAccess getChunk(int x, int z) {
		return getChunk(x, z, ChunkStatus.FULL, true);
	}

	public BlockState getBlockState(BlockPos pos) {
		return getChunk(pos.getX() >> 4, pos.getZ() >> 4).getBlockState(pos);
	}

	@Override
	public boolean setBlock(BlockPos pos, BlockState state, int flags) {
		if (pos.getY() < getMinY() || pos.getY() > getMaxY()) {
			return false;
		}
		getChunk(pos.getX() >> 4, pos.getZ() >> 4).setBlockState(pos, state);
		return true;
	}

	/** The first free y above the topmost block the heightmap counts. */
	public int getHeight(Heightmap.Types type, int x, int z) {
		return getChunk(x >> 4, z >> 4).getHeight(type, x, z) + 1;
	}

	public Holder<Biome> getBiome(BlockPos pos) {
		return getChunk(pos.getX() >> 4, pos.getZ() >> 4, ChunkStatus.BIOMES, true).getNoiseBiome(QuartPos.fromBlock(pos.getX()), QuartPos.fromBlock(pos.getY()), QuartPos.fromBlock(pos.getZ()));
	}

	/** The biome the biome source gives at a quart position, without any chunk. */
	public Holder<Biome> getUncachedNoiseBiome(int x, int y, int z) {
		return chunkSource.getGenerator().getBiomeSource().getNoiseBiome(x, y, z, chunkSource.randomState().sampler());
	}
}
