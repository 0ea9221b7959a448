/*
 * The terrain of a cell: the ocean and coast bands of the continent, the rivers and their lakes
 * and wetlands, the terrain types of the regions (the preset's terrain section weighs them), the
 * swamp basins' flats and the islands. Each belongs to a category.
 */
package telrero.reterraforged.world.worldgen.cell.terrain;

import java.util.Locale;

public enum TerrainType {
	DEEP_OCEAN(TerrainCategory.DEEP_OCEAN),
	SHALLOW_OCEAN(TerrainCategory.SHALLOW_OCEAN),
	COAST(TerrainCategory.COAST),
	BEACH(TerrainCategory.BEACH),
	RIVER(TerrainCategory.RIVER),
	LAKE(TerrainCategory.RIVER),
	WETLAND(TerrainCategory.WETLAND),
	FLATS(TerrainCategory.FLATLAND),
	STEPPE(TerrainCategory.FLATLAND),
	PLAINS(TerrainCategory.FLATLAND),
	DALES(TerrainCategory.LOWLAND),
	HILLS(TerrainCategory.LOWLAND),
	PLATEAU(TerrainCategory.HIGHLAND),
	BADLANDS(TerrainCategory.HIGHLAND),
	TORRIDONIAN(TerrainCategory.HIGHLAND),
	MOUNTAINS_1(TerrainCategory.MOUNTAIN),
	MOUNTAINS_2(TerrainCategory.MOUNTAIN),
	MOUNTAINS_3(TerrainCategory.MOUNTAIN),
	MOUNTAIN_CHAIN(TerrainCategory.MOUNTAIN),
	VOLCANO(TerrainCategory.MOUNTAIN),
	ISLAND(TerrainCategory.LOWLAND),
	ISLAND_BEACH(TerrainCategory.BEACH),
	ISLAND_MOUNTAINS(TerrainCategory.MOUNTAIN);

	private final TerrainCategory category;

	TerrainType(TerrainCategory category) {
		this.category = category;
	}

	/** The category whose rules this type follows. */
	public TerrainCategory getDelegate() {
		return this.category;
	}

	public TerrainCategory getCategory() {
		return this.category;
	}

	public String getName() {
		return this.name().toLowerCase(Locale.ROOT);
	}

	public boolean isMountain() {
		return this.category == TerrainCategory.MOUNTAIN;
	}

	public boolean isWetland() {
		return this == WETLAND;
	}

	public boolean isRiver() {
		return this == RIVER;
	}

	public boolean isDeepOcean() {
		return this == DEEP_OCEAN;
	}

	public boolean isShallowOcean() {
		return this == SHALLOW_OCEAN;
	}

	@Override
	public String toString() {
		return this.getName();
	}
}
