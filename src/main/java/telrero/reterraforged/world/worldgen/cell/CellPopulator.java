/*
 * One step of filling a cell at a point: a continent, a terrain, a climate.
 */
package telrero.reterraforged.world.worldgen.cell;

public interface CellPopulator {

	void apply(Cell cell, float x, float z);
}
