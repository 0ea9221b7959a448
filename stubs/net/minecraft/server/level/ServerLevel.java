/*
 * Stand-in for Minecraft's ServerLevel: a dimension run by the server, its chunks made by the
 * generator of its level stem; blocks, biomes and heights read from its chunks (made FULL first),
 * blocks set in them; its time of day and its tick (weather and snow); where players spawn.
 */
package net.minecraft.server.level;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import com.mojang.datafixers.util.Pair;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.storage.LevelData;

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

	@Override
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

	@Override
	public int getHeight(Heightmap.Types type, int x, int z) {
		return getChunk(x >> 4, z >> 4).getHeight(type, x, z) + 1;
	}

	public ChunkAccess getChunk(BlockPos pos) {
		return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
	}

	/** The weather command's rain, or clear (rain false). */
	public void setWeatherParameters(boolean rain) {
		setRainLevel(rain ? 1F : 0F);
	}

	private long dayTime;

	/** The time command's time of day. */
	public void setDayTime(long dayTime) {
		this.dayTime = dayTime;
	}

	@Override
	public Holder<Biome> getBiome(BlockPos pos) {
		return getChunk(pos.getX() >> 4, pos.getZ() >> 4, ChunkStatus.BIOMES, true).getNoiseBiome(QuartPos.fromBlock(pos.getX()), QuartPos.fromBlock(pos.getY()), QuartPos.fromBlock(pos.getZ()));
	}

	/** The biome the biome source gives at a quart position, without any chunk. */
	public Holder<Biome> getUncachedNoiseBiome(int x, int y, int z) {
		return chunkSource.getGenerator().getBiomeSource().getNoiseBiome(x, y, z, chunkSource.randomState().sampler());
	}

	/** Where the nearest structure of the tag starts, within searchRadius chunks of pos; null when none does. */
	public BlockPos findNearestMapStructure(TagKey<Structure> tag, BlockPos pos, int searchRadius, boolean skipKnownStructures) {
		Pair<BlockPos, Holder<Structure>> found = registryAccess().<Structure>lookup(Registries.STRUCTURE).flatMap(structures -> structures.get(tag))
			.map(set -> chunkSource.getGenerator().findNearestMapStructure(this, set, pos, searchRadius, skipKnownStructures)).orElse(null);
		return found == null ? null : found.getFirst();
	}

	private int weatherTime = 12000 + ThreadLocalRandom.current().nextInt(168000);

	/**
	 * A tick of the level: the weather turns (clear, then rain, each for a random while), and in
	 * rain the top of a random column in each chunk a player is sent gets snow where its biome snows.
	 */
	public void tick(BooleanSupplier hasTimeLeft) {
		ThreadLocalRandom random = ThreadLocalRandom.current();
		if (--weatherTime <= 0) {
			setRainLevel(isRaining() ? 0F : 1F);
			weatherTime = 12000 + random.nextInt(isRaining() ? 12000 : 168000);
		}
		if (!isRaining()) {
			return;
		}
		for (ChunkPos chunk : chunkSource.chunkMap.viewedChunks()) {
			int x = chunk.getMinBlockX() + random.nextInt(16), z = chunk.getMinBlockZ() + random.nextInt(16);
			BlockPos top = new BlockPos(x, getHeight(Heightmap.Types.MOTION_BLOCKING, x, z), z);
			if (getBlockState(top).isAir() && getBiome(top).value().getPrecipitationAt(top, getSeaLevel()) == Biome.Precipitation.SNOW) {
				setBlock(top, Blocks.SNOW.defaultBlockState(), Block.UPDATE_ALL);
			}
		}
	}

	private final Set<ChunkPos> forcedChunks = ConcurrentHashMap.newKeySet();

	/** Keeps the chunk loaded, or lets it go; whether that changed anything. */
	public boolean setChunkForced(int x, int z, boolean forced) {
		ChunkPos pos = new ChunkPos(x, z);
		if (forced) {
			getChunk(x, z);
			return forcedChunks.add(pos);
		}
		return forcedChunks.remove(pos);
	}

	/** The biomes of the level's chunks, by block position. */
	public BiomeManager getBiomeManager() {
		return new BiomeManager((x, y, z) -> getChunk(QuartPos.toBlock(x) >> 4, QuartPos.toBlock(z) >> 4, ChunkStatus.BIOMES, true).getNoiseBiome(x, y, z));
	}

	private LevelData.RespawnData respawnData = new LevelData.RespawnData(BlockPos.ZERO);

	/** Where players spawn, as the level's data keeps it (the server sets it when it makes the overworld). */
	public LevelData.RespawnData getRespawnData() {
		return respawnData;
	}

	public void setRespawnData(LevelData.RespawnData respawnData) {
		this.respawnData = respawnData;
	}

	/** The dimension's heights, those its generator makes. */
	public DimensionType dimensionType() {
		return new DimensionType(getMinY(), getHeight(), getHeight());
	}

	/**
	 * The nearest biome that matches, searched by the biome source in rings horizontalStep blocks
	 * apart out to radius around pos, each column every verticalStep blocks from the bottom to the
	 * top of the level; null when none matches.
	 */
	public Pair<BlockPos, Holder<Biome>> findClosestBiome3d(Predicate<Holder<Biome>> predicate, BlockPos pos, int radius, int horizontalStep, int verticalStep) {
		for (int r = 0; r <= radius; r += horizontalStep) {
			for (int x = -r; x <= r; x += horizontalStep) {
				for (int z = -r; z <= r; z += horizontalStep) {
					if (Math.max(Math.abs(x), Math.abs(z)) != r) {
						continue;
					}
					for (int y = getMinY(); y <= getMaxY(); y += verticalStep) {
						Holder<Biome> biome = getUncachedNoiseBiome(QuartPos.fromBlock(pos.getX() + x), QuartPos.fromBlock(y), QuartPos.fromBlock(pos.getZ() + z));
						if (predicate.test(biome)) {
							return Pair.of(new BlockPos(pos.getX() + x, y, pos.getZ() + z), biome);
						}
					}
				}
			}
		}
		return null;
	}
}
