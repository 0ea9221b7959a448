/*
 * Decides which cells count as shoreline and adjusts them. isShore flags island beaches, and
 * beach-category cells whose height plus beach noise falls below levels.water(5). makeStony then
 * fixes their climate values.
 */
package telrero.reterraforged.world.worldgen.cell.heightmap;

import telrero.reterraforged.world.worldgen.biome.Erosion;
import telrero.reterraforged.world.worldgen.biome.Weirdness;
import telrero.reterraforged.world.worldgen.cell.Cell;
import telrero.reterraforged.world.worldgen.cell.terrain.TerrainCategory;
import telrero.reterraforged.world.worldgen.cell.terrain.TerrainType;

public final class Shores {
	public static final int NEAR = 8;

	public static final int STEEP_RISE = 6;

	public static final float EROSION = Erosion.LEVEL_0.mid();
	public static final float WEIRDNESS = Weirdness.MID_SLICE_NORMAL_DESCENDING.mid();

	private Shores() {
	}

	public static boolean isShore(Cell cell, Levels levels) {
		// The null check makes a cell without terrain count as not a shore instead of failing.
		return cell.terrain == TerrainType.ISLAND_BEACH || (cell.terrain != null && cell.terrain.getDelegate() == TerrainCategory.BEACH && (cell.height + cell.beachNoise) < levels.water(5));
	}

	// STEEP_RISE scales above the shore height or the water level, whichever is higher
	public static float limit(Cell shore, Levels levels) {
		return Math.max(shore.height, levels.water) + levels.scale(STEEP_RISE);
	}

	public static void makeStony(Cell cell) {
		// Island beaches become plain beaches, and erosion and weirdness are set to the fixed
		// midpoints held in EROSION and WEIRDNESS.
		if (cell.terrain == TerrainType.ISLAND_BEACH) {
			cell.terrain = TerrainType.BEACH;
		}
		cell.erosion = EROSION;
		cell.weirdness = WEIRDNESS;
	}
}
