/*
 * The terrain of the world at a point, before the tile filters. A cell is filled in order: its
 * continent, its terrain region and the region's terrain (or a swamp basin's), then the
 * continent's control points sink it into coast, shallow and deep ocean (the ocean depth below
 * the sea level), the islands rise from the sea, the continent's rivers are carved, and the
 * climate is read. Far from the origin the columns are sampled through FarColumns when the preset
 * generates with the fixes of generation version 1.
 */
package telrero.reterraforged.world.worldgen.cell.heightmap;

import org.jetbrains.annotations.Nullable;

import telrero.reterraforged.data.worldgen.preset.settings.ClimateSettings;
import telrero.reterraforged.data.worldgen.preset.settings.Preset;
import telrero.reterraforged.data.worldgen.preset.settings.WorldSettings;
import telrero.reterraforged.world.worldgen.biome.Humidity;
import telrero.reterraforged.world.worldgen.cell.Cell;
import telrero.reterraforged.world.worldgen.cell.CellPopulator;
import telrero.reterraforged.world.worldgen.cell.climate.ClimateModule;
import telrero.reterraforged.world.worldgen.cell.continent.Continent;
import telrero.reterraforged.world.worldgen.cell.rivermap.Rivermap;
import telrero.reterraforged.world.worldgen.cell.terrain.Populators;
import telrero.reterraforged.world.worldgen.cell.terrain.TerrainCategory;
import telrero.reterraforged.world.worldgen.cell.terrain.TerrainType;
import telrero.reterraforged.world.worldgen.cell.terrain.region.RegionSelector;
import telrero.reterraforged.world.worldgen.cell.terrain.region.SwampBasins;
import telrero.reterraforged.world.worldgen.cell.terrain.region.TerrainRegions;
import telrero.reterraforged.world.worldgen.noise.NoiseUtil;
import telrero.reterraforged.world.worldgen.noise.module.Noise;
import telrero.reterraforged.world.worldgen.noise.module.Noises;
import telrero.reterraforged.world.worldgen.util.Seed;

public class Heightmap {
	/** The coast between the beach and coast control points rises to this many blocks above the water. */
	private static final int COAST = 4;
	private static final int BEACH = 2;
	private static final int BEACH_NOISE = 6;

	private final Levels levels;
	private final Continent continent;
	private final ClimateModule climate;
	private final CellPopulator region;
	private final CellPopulator terrain;
	@Nullable
	private final SwampBasins basins;
	@Nullable
	private final Islands islands;
	private final Noise beach;
	private final WorldSettings.ControlPoints points;
	private final float deep;
	private final float shallow;
	private final int lowlandSwamps;
	private final boolean far;

	private Heightmap(Seed seed, Preset preset, Levels levels) {
		WorldSettings world = preset.world();
		ClimateSettings climate = preset.climate();
		this.levels = levels;
		this.points = world.controlPoints;
		this.continent = new Continent(seed.offset(1), preset, levels);
		this.climate = new ClimateModule(seed.offset(2), climate);
		Seed terrain = seed.offset(3 + preset.terrain().general.terrainSeedOffset);
		this.region = new TerrainRegions(terrain, preset.terrain().general.terrainRegionSize * preset.terrain().general.globalHorizontalScale);
		CellPopulator border = Populators.border(terrain, preset.terrain(), levels);
		CellPopulator regions = new RegionSelector(Populators.make(terrain, preset.terrain(), preset.miscellaneous(), levels), border);
		this.basins = climate.swampBasins > 0.0F ? SwampBasins.make(regions, border, terrain, levels, this.climate, climate.swampBasins) : null;
		this.terrain = this.basins != null ? this.basins : regions;
		this.islands = preset.island().enableArchipelago ? new Islands(seed.offset(4 + preset.island().seedOffset), preset, levels) : null;
		this.beach = Noises.perlin(seed.next(), 40, 2);
		this.deep = levels.water - levels.scale(world.properties.oceanDepth);
		this.shallow = levels.water - levels.scale(world.properties.oceanDepth) * 0.25F;
		this.lowlandSwamps = climate.lowlandSwamps;
		this.far = world.properties.fixes(1);
	}

	public static Heightmap make(Seed seed, Preset preset, Levels levels) {
		return new Heightmap(seed, preset, levels);
	}

	public Continent continent() {
		return this.continent;
	}

	public Levels levels() {
		return this.levels;
	}

	/** Fills a cell's terrain region: its id, centre and edge. */
	public CellPopulator region() {
		return this.region;
	}

	/** The swamp basins, or null when the preset makes none. */
	@Nullable
	public SwampBasins swampBasins() {
		return this.basins;
	}

	/** The terrain of a cell, with its continent and islands, but no rivers. */
	public void applyTerrain(Cell cell, float x, float z) {
		this.continent.apply(cell, x, z);
		this.region.apply(cell, x, z);
		this.terrain.apply(cell, x, z);
		cell.beachNoise = (this.beach.compute(x, z, 0) - 0.5F) * this.levels.scale(BEACH_NOISE);
		this.shape(cell);
		if (this.islands != null) {
			this.islands.apply(cell, x, z);
		}
	}

	public void applyRivers(Cell cell, float x, float z, Rivermap rivermap) {
		rivermap.apply(cell, x, z);
	}

	/** Terrain and rivers, and the climate when asked for. */
	public void apply(Cell cell, float x, float z, boolean climate) {
		this.applyTerrain(cell, x, z);
		this.applyRivers(cell, x, z, this.continent.getRivermap(cell));
		if (climate) {
			this.climate.apply(cell, x, z, x, z, true);
			if (this.basins != null && this.basins.isBasinRegion(cell)) {
				this.basins.applyClimate(cell);
			}
		}
	}

	/** apply at a block column, the far ones blended between the floats about them with version 1's fixes. */
	public void applyColumn(Cell cell, int x, int z, boolean climate) {
		if (this.far) {
			FarColumns.apply(cell, x, z, (sample, fx, fz) -> this.apply(sample, fx, fz, climate));
		} else {
			this.apply(cell, x, z, climate);
		}
	}

	/** Wet flat or low land at most the lowland swamp height above the water (the climate must be filled). */
	public boolean isLowlandSwamp(Cell cell) {
		TerrainCategory category = cell.terrain == null ? null : cell.terrain.getCategory();
		return (category == TerrainCategory.FLATLAND || category == TerrainCategory.LOWLAND) && this.isLow(cell) && cell.moisture >= Humidity.LEVEL_3.min();
	}

	/** A wetland or a swamp basin at most the lowland swamp height above the water. */
	public boolean isLowSwampLand(Cell cell) {
		return this.isLow(cell) && (cell.terrain == TerrainType.WETLAND || this.basins != null && this.basins.contains(cell));
	}

	private boolean isLow(Cell cell) {
		return this.lowlandSwamps > 0 && cell.height > this.levels.water && cell.height <= this.levels.water(this.lowlandSwamps);
	}

	// sinks the cell by its continent value: deep ocean, shallow ocean, then a coast rising into the land
	private void shape(Cell cell) {
		float edge = cell.continentEdge;
		WorldSettings.ControlPoints points = this.points;
		float water = this.levels.water;
		if (edge >= points.inland) {
			return;
		}
		float land = cell.height;
		float coast = Math.min(land, this.levels.water(COAST));
		if (edge < points.deepOcean) {
			cell.height = this.deep;
			cell.terrain = TerrainType.DEEP_OCEAN;
		} else if (edge < points.shallowOcean) {
			float t = NoiseUtil.map(edge, points.deepOcean, points.shallowOcean);
			cell.height = NoiseUtil.lerp(this.deep, this.shallow, NoiseUtil.smooth(t));
			cell.terrain = t < 0.5F ? TerrainType.DEEP_OCEAN : TerrainType.SHALLOW_OCEAN;
		} else if (edge < points.beach) {
			cell.height = NoiseUtil.lerp(this.shallow, water - this.levels.unit, NoiseUtil.map(edge, points.shallowOcean, points.beach));
			cell.terrain = TerrainType.SHALLOW_OCEAN;
		} else if (edge < points.coast) {
			cell.height = NoiseUtil.lerp(water + this.levels.unit, coast, NoiseUtil.map(edge, points.beach, points.coast));
			cell.terrain = cell.height + cell.beachNoise < this.levels.water(BEACH) ? TerrainType.BEACH : TerrainType.COAST;
		} else {
			cell.height = NoiseUtil.lerp(coast, land, NoiseUtil.smooth(NoiseUtil.map(edge, points.coast, points.inland)));
		}
	}
}
