/*
 * What a filter sees of a tile: its side, border included, and its cells by position.
 */
package telrero.reterraforged.world.worldgen.densityfunction.tile.filter;

import telrero.reterraforged.world.worldgen.cell.Cell;
import telrero.reterraforged.world.worldgen.densityfunction.tile.Tile;

public interface Filterable {

	Tile.Size getBlockSize();

	/** The cell at x, z counted from the corner of the border, 0 to total - 1. */
	Cell getCellRaw(int x, int z);
}
