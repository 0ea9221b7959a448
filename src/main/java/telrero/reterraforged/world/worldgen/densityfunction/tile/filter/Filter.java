/*
 * A pass over a tile's cells after they are generated. seedX and seedZ are the tile's position,
 * which seeds whatever the pass draws at random.
 */
package telrero.reterraforged.world.worldgen.densityfunction.tile.filter;

public interface Filter {

	void apply(Filterable map, int seedX, int seedZ, int iterations);
}
