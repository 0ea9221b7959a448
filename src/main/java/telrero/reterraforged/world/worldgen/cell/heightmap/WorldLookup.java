/*
 * Answers what the world holds at a block column. With load set and a tile cache to read, a
 * column whose tile is already made is read from that tile, filtered as the chunks are built;
 * any other column comes from the heightmap. The structure generation flag is kept per thread for
 * the code that places structures, which reads through the tiles.
 */
package telrero.reterraforged.world.worldgen.cell.heightmap;

import org.jetbrains.annotations.Nullable;

import telrero.reterraforged.world.worldgen.cell.Cell;
import telrero.reterraforged.world.worldgen.densityfunction.tile.Tile;
import telrero.reterraforged.world.worldgen.densityfunction.tile.TileCache;

public class WorldLookup {
	private static final ThreadLocal<boolean[]> STRUCTURES = ThreadLocal.withInitial(() -> new boolean[1]);

	private final Heightmap heightmap;
	@Nullable
	private final TileCache cache;

	public WorldLookup(Heightmap heightmap, @Nullable TileCache cache) {
		this.heightmap = heightmap;
		this.cache = cache;
	}

	public static void beginStructureGeneration() {
		STRUCTURES.get()[0] = true;
	}

	public static void endStructureGeneration() {
		STRUCTURES.get()[0] = false;
	}

	public static boolean inStructureGeneration() {
		return STRUCTURES.get()[0];
	}

	public Heightmap getHeightmap() {
		return this.heightmap;
	}

	/** The column with its climate. */
	public void applyCell(Cell cell, int x, int z, boolean load) {
		this.applyCell(cell, x, z, load, true);
	}

	public void applyCell(Cell cell, int x, int z, boolean load, boolean climate) {
		if (load && this.cache != null) {
			Tile tile = this.cache.provideIfPresent(this.cache.chunkToTile(x >> 4), this.cache.chunkToTile(z >> 4));
			if (tile != null) {
				cell.copyFrom(tile.lookup(x, z));
				return;
			}
		}
		this.heightmap.applyColumn(cell, x, z, climate);
	}
}
