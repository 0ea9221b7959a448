/*
 * Stand-in for Minecraft's ServerChunkCache: a level's chunks, each generated up to the status it
 * is asked for, step by step (structure starts, biomes, blocks from the noise, surface, features);
 * and the level's chunk generator with the random state it generates from.
 */
package net.minecraft.server.level;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;

import org.slf4j.LoggerFactory;

public class ServerChunkCache {
	private final ServerLevel level;
	private final ChunkGenerator generator;
	private final RandomState randomState;
	private final Map<ChunkPos, ChunkAccess> chunks = new ConcurrentHashMap<>();

	public ServerChunkCache(ServerLevel level, ChunkGenerator generator) {
		this.level = level;
		this.generator = generator;
		this.chunkMap = new ChunkMap(level);
		this.randomState = RandomState.create(((NoiseBasedChunkGenerator) generator).generatorSettings().value(), level.getSeed());
	}

	public ChunkGenerator getGenerator() {
		return generator;
	}

	public RandomState randomState() {
		return randomState;
	}

	/** The chunk generated at least up to status; without create, null when it is not that far yet. */
	public ChunkAccess getChunk(int x, int z, ChunkStatus status, boolean create) {
		ChunkAccess chunk = create ? chunks.computeIfAbsent(new ChunkPos(x, z), pos -> new ChunkAccess(pos, level)) : chunks.get(new ChunkPos(x, z));
		if (chunk == null || chunk.getPersistedStatus().isOrAfter(status)) {
			return chunk;
		}
		if (!create) {
			return null;
		}
		synchronized (chunk) {
			for (ChunkStatus step : ChunkStatus.values()) {
				if (step.ordinal() > status.ordinal()) {
					break;
				}
				if (chunk.getPersistedStatus().isOrAfter(step)) {
					continue;
				}
				switch (step) {
					case STRUCTURE_STARTS -> generator.createStructures(level.registryAccess(), randomState, chunk, level.getSeed());
					case BIOMES -> generator.createBiomes(randomState, chunk);
					case NOISE -> generator.fillFromNoise(randomState, chunk);
					case SURFACE -> generator.buildSurface(randomState, chunk);
					case FEATURES -> generator.applyBiomeDecoration(new WorldGenRegion(level), chunk);
					default -> {
					}
				}
				chunk.setPersistedStatus(step);
			}
		}
		return chunk;
	}

	public final ChunkMap chunkMap;

	/**
	 * Keeps the chunk loaded: it is generated to FULL off this thread, as the chunk system does,
	 * and a failure is logged. These chunks are never unloaded, so radius and type change nothing.
	 */
	public void addTicketWithRadius(TicketType type, ChunkPos pos, int radius) {
		CompletableFuture.runAsync(() -> getChunk(pos.x(), pos.z(), ChunkStatus.FULL, true)).exceptionally(t -> {
			LoggerFactory.getLogger(ServerChunkCache.class).error("Couldn't load chunk {} of ticket {}", pos, type, t);
			return null;
		});
	}
}
