/*
 * Generates tiles on the world generation threads: every cell from the heightmap, its rows shared
 * out among batchCount workers, then the filters in order (the droplet erosion, the smoothing,
 * then the steep shores), and last each cell's steepness. generate makes a tile of the world's
 * grid; generateZoomed a preview tile around a point, one cell for each zoom blocks, filtered only
 * when asked. Each tile is first shown to RTFFaultTest, which fails the one it has armed.
 */
package telrero.reterraforged.world.worldgen.densityfunction.tile;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.LockSupport;

import telrero.reterraforged.concurrent.ThreadPools;
import telrero.reterraforged.data.worldgen.preset.settings.FilterSettings;
import telrero.reterraforged.server.RTFFaultTest;
import telrero.reterraforged.world.worldgen.WorldErosion;
import telrero.reterraforged.world.worldgen.cell.Cell;
import telrero.reterraforged.world.worldgen.cell.heightmap.Heightmap;
import telrero.reterraforged.world.worldgen.cell.heightmap.Levels;
import telrero.reterraforged.world.worldgen.densityfunction.tile.filter.Erosion;
import telrero.reterraforged.world.worldgen.densityfunction.tile.filter.Smoothing;
import telrero.reterraforged.world.worldgen.densityfunction.tile.filter.SteepShores;

public class TileGenerator {
	private final Heightmap heightmap;
	private final Levels levels;
	private final int seed;
	private final int chunks;
	private final int border;
	private final int batchCount;
	private final WorldErosion<Erosion> erosion;
	private final Smoothing smoothing;
	private final int smoothingIterations;
	private final SteepShores shores;

	/** A tile is 2^tileSize chunks a side, with border more blocks on each side. */
	public TileGenerator(Heightmap heightmap, Levels levels, FilterSettings filters, int seed, int tileSize, int border, int batchCount) {
		this.heightmap = heightmap;
		this.levels = levels;
		this.seed = seed;
		this.chunks = 1 << tileSize;
		this.border = border;
		this.batchCount = Math.max(1, batchCount);
		// the erosion's droplet table is drawn only when a tile is first filtered
		this.erosion = new WorldErosion<>(s -> new Erosion(s, filters.erosion, levels), (erosion, s) -> erosion.seed() == s);
		this.smoothing = new Smoothing(filters.smoothing, levels);
		this.smoothingIterations = filters.smoothing.iterations;
		this.shores = new SteepShores(levels);
	}

	public Heightmap getHeightmap() {
		return this.heightmap;
	}

	public CompletableFuture<Tile> generate(int tileX, int tileZ) {
		return CompletableFuture.supplyAsync(() -> {
			Tile tile = new Tile(tileX, tileZ, this.chunks, this.border);
			RTFFaultTest.onTileWork(tile);
			int size = tile.getBlockSize().size();
			this.fill(tile, (double) tileX * size - this.border, (double) tileZ * size - this.border, 1.0);
			this.filter(tile, tileX, tileZ);
			this.slopes(tile, 1.0F);
			return tile;
		}, ThreadPools.WORLD_GEN);
	}

	/** A tile centred on x, z whose cells lie zoom blocks apart; filter runs the filters on it. */
	public CompletableFuture<Tile> generateZoomed(float x, float z, float zoom, boolean filter) {
		return CompletableFuture.supplyAsync(() -> {
			Tile tile = new Tile(0, 0, this.chunks, this.border);
			RTFFaultTest.onTileWork(tile);
			double half = (tile.getBlockSize().size() / 2 + this.border) * (double) zoom;
			this.fill(tile, x - half, z - half, zoom);
			if (filter) {
				this.filter(tile, (int) x, (int) z);
			}
			this.slopes(tile, zoom);
			return tile;
		}, ThreadPools.WORLD_GEN);
	}

	// each cell from the column at the floor of origin + index * step; the rows go to whichever worker takes them next
	private void fill(Tile tile, double originX, double originZ, double step) {
		int total = tile.getBlockSize().total();
		Cell[] cells = tile.getBacking();
		AtomicInteger next = new AtomicInteger();
		AtomicInteger done = new AtomicInteger();
		AtomicReference<Throwable> failure = new AtomicReference<>();
		Runnable rows = () -> {
			for (int row; (row = next.getAndIncrement()) < total; ) {
				try {
					int z = (int) Math.floor(originZ + row * step);
					for (int i = 0; i < total; i++) {
						this.heightmap.applyColumn(cells[row * total + i], (int) Math.floor(originX + i * step), z, true);
					}
				} catch (Throwable t) {
					failure.compareAndSet(null, t);
				} finally {
					done.incrementAndGet();
				}
			}
		};
		for (int i = 1; i < this.batchCount; i++) {
			ThreadPools.WORLD_GEN.execute(rows);
		}
		// this thread works too, so the tile is finished even while the other workers are busy
		rows.run();
		while (done.get() < total) {
			LockSupport.parkNanos(50_000L);
		}
		Throwable t = failure.get();
		if (t instanceof RuntimeException e) {
			throw e;
		}
		if (t instanceof Error e) {
			throw e;
		}
	}

	private void filter(Tile tile, int seedX, int seedZ) {
		this.erosion.get(this.seed).apply(tile, seedX, seedZ, 1);
		this.smoothing.apply(tile, seedX, seedZ, this.smoothingIterations);
		this.shores.apply(tile, seedX, seedZ, 1);
	}

	// the steepest rise to a neighbour, in blocks per block
	private void slopes(Tile tile, float step) {
		int total = tile.getBlockSize().total();
		float scale = this.levels.worldHeight / step;
		for (int z = 0; z < total; z++) {
			for (int x = 0; x < total; x++) {
				Cell cell = tile.getCellRaw(x, z);
				float rise = 0.0F;
				if (x > 0) rise = Math.max(rise, Math.abs(cell.height - tile.getCellRaw(x - 1, z).height));
				if (z > 0) rise = Math.max(rise, Math.abs(cell.height - tile.getCellRaw(x, z - 1).height));
				if (x < total - 1) rise = Math.max(rise, Math.abs(cell.height - tile.getCellRaw(x + 1, z).height));
				if (z < total - 1) rise = Math.max(rise, Math.abs(cell.height - tile.getCellRaw(x, z + 1).height));
				cell.gradient = rise * scale;
			}
		}
	}
}
