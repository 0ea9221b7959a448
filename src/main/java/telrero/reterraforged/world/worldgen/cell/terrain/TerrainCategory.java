/*
 * The kinds of terrain that the terrain types fall into.
 */
package telrero.reterraforged.world.worldgen.cell.terrain;

public enum TerrainCategory {
	DEEP_OCEAN,
	SHALLOW_OCEAN,
	COAST,
	BEACH,
	RIVER,
	WETLAND,
	FLATLAND,
	LOWLAND,
	HIGHLAND,
	MOUNTAIN
}
