/*
 * Keeps a world's generated tiles, by tile position, while they are used: a tile is generated
 * once for all who ask for it, and dropped once nobody has asked for it for a minute. A tile whose
 * generation failed is not kept: the failure reaches the caller, and the next request tries again.
 */
package telrero.reterraforged.world.worldgen.densityfunction.tile;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.Nullable;

import telrero.reterraforged.concurrent.cache.Cache;
import telrero.reterraforged.concurrent.cache.ExpiringEntry;
import telrero.reterraforged.concurrent.cache.map.StampedLongMap;
import telrero.reterraforged.world.worldgen.util.PosUtil;

public class TileCache {
	private final TileGenerator generator;
	private final int tileSize;
	private final Cache<Entry> tiles = new Cache<>(64, 60L, 30L, TimeUnit.SECONDS, StampedLongMap::unbounded);

	public TileCache(TileGenerator generator, int tileSize) {
		this.generator = generator;
		this.tileSize = tileSize;
	}

	/** The tile position holding a chunk position. */
	public int chunkToTile(int chunk) {
		return chunk >> this.tileSize;
	}

	public Tile provideAtChunk(int chunkX, int chunkZ) {
		return this.provide(this.chunkToTile(chunkX), this.chunkToTile(chunkZ));
	}

	public Tile provide(int tileX, int tileZ) {
		long key = PosUtil.pack(tileX, tileZ);
		return this.join(key, this.tiles.computeIfAbsent(key, k -> new Entry(this.generator.generate(tileX, tileZ))));
	}

	/** The tile if it is made or being made, else null. */
	@Nullable
	public Tile provideIfPresent(int tileX, int tileZ) {
		long key = PosUtil.pack(tileX, tileZ);
		Entry entry = this.tiles.get(key);
		return entry == null ? null : this.join(key, entry);
	}

	private Tile join(long key, Entry entry) {
		try {
			return entry.get();
		} catch (RuntimeException e) {
			this.tiles.remove(key, entry);
			throw e;
		}
	}

	static final class Entry implements ExpiringEntry {
		private final CompletableFuture<Tile> tile;
		private volatile long timestamp = System.currentTimeMillis();

		Entry(CompletableFuture<Tile> tile) {
			this.tile = tile;
		}

		Tile get() {
			this.timestamp = System.currentTimeMillis();
			return this.tile.join();
		}

		@Override
		public long getTimestamp() {
			return this.timestamp;
		}
	}
}
