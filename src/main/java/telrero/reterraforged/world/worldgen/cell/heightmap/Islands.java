/*
 * The archipelago: islands in the open sea, at least the continent distance away from the
 * continents. The sea is split into cells a few island sizes wide, and the island density is the
 * share of cells with an island. An island's value falls from its middle to its rim, ragged by
 * the coast noise; below the island coast control point it is a shelf rising from the offshore
 * depth, above it land, with a beach of the beach width on the share of the coast the beach
 * coverage gives, rising to full height at the island inland control point. Some islands are
 * mountains (or, with continent mountains, as tall as the continents' mountains), some volcanoes.
 */
package telrero.reterraforged.world.worldgen.cell.heightmap;

import telrero.reterraforged.data.worldgen.preset.settings.IslandSettings;
import telrero.reterraforged.data.worldgen.preset.settings.Preset;
import telrero.reterraforged.data.worldgen.preset.settings.TerrainSettings;
import telrero.reterraforged.data.worldgen.preset.settings.WorldSettings;
import telrero.reterraforged.world.worldgen.cell.Cell;
import telrero.reterraforged.world.worldgen.cell.terrain.TerrainType;
import telrero.reterraforged.world.worldgen.noise.NoiseUtil;
import telrero.reterraforged.world.worldgen.noise.function.DistanceFunction;
import telrero.reterraforged.world.worldgen.noise.module.Noise;
import telrero.reterraforged.world.worldgen.noise.module.Noises;
import telrero.reterraforged.world.worldgen.noise.module.Voronoi;
import telrero.reterraforged.world.worldgen.util.Seed;

final class Islands {
	private static final float SPACING = 3.0F;
	private static final float JITTER = 0.7F;
	private static final float MOUNTAIN_RANGE = 0.7F;
	/** An island of height 1 rises half the span between the water and the top of the world; its mountains twice that. */
	private static final float HEIGHT = 0.5F;

	private final IslandSettings settings;
	private final WorldSettings.ControlPoints points;
	private final Levels levels;
	private final int seed;
	private final float spacing;
	private final Noise coast;
	private final Noise beach;
	private final Noise hills;
	private final Noise ridges;
	private final float shelf;
	private final float peak;
	private final float mountainPeak;
	private final ThreadLocal<Voronoi> cells = ThreadLocal.withInitial(Voronoi::new);

	Islands(Seed seed, Preset preset, Levels levels) {
		this.settings = preset.island();
		this.points = preset.world().controlPoints;
		this.levels = levels;
		this.seed = seed.next();
		this.spacing = Math.max(1.0F, this.settings.islandSize * SPACING);
		IslandSettings.CoastNoise coast = this.settings.coastNoise;
		this.coast = Noises.perlin(seed.next(), Math.max(1, (int) (this.settings.islandSize / 2)), coast.octaves, coast.gain, coast.lacunarity);
		this.beach = Noises.perlin(seed.next(), 60, 2);
		int width = Math.max(1, (int) (this.settings.islandSize * this.settings.islandHorizontalScale / 2));
		this.hills = Noises.perlin(seed.next(), width, 3);
		this.ridges = Noises.ridge(seed.next(), width, 4);
		float span = 1.0F - levels.water;
		this.shelf = levels.water - levels.scale(preset.world().properties.oceanDepth) * this.settings.offshoreDepth;
		this.peak = span * HEIGHT * this.settings.islandHeight * this.settings.islandVerticalScale;
		TerrainSettings terrain = preset.terrain();
		this.mountainPeak = this.settings.continentMountains ? span * MOUNTAIN_RANGE * terrain.mountains.verticalScale * terrain.general.globalVerticalScale : this.peak * 2.0F;
	}

	void apply(Cell cell, float x, float z) {
		float room = NoiseUtil.map(cell.continentEdge, this.settings.continentDistance, this.settings.continentDistance * 0.5F);
		if (room <= 0.0F) {
			return;
		}
		Voronoi island = this.cells.get().find(x, z, this.seed, this.spacing, JITTER, DistanceFunction.EUCLIDEAN);
		if (island.id(this.seed, 1) >= this.settings.islandDensity) {
			return;
		}
		float distance = (float) Math.sqrt(island.nearest) * this.spacing;
		float radius = this.settings.islandSize * (0.6F + 0.8F * this.coast.compute(x, z, 0));
		float value = (1.0F - distance / radius) * room;
		if (value <= 0.0F) {
			return;
		}
		float coast = this.points.islandCoast;
		if (value < coast) {
			float floor = NoiseUtil.lerp(this.shelf, this.levels.water - this.levels.unit, value / coast);
			if (floor > cell.height) {
				cell.height = floor;
				cell.terrain = TerrainType.SHALLOW_OCEAN;
			}
		} else {
			float inland = NoiseUtil.map(value, coast, this.points.islandInland);
			TerrainType type = island.id(this.seed, 2) < this.settings.mountainChance ? TerrainType.ISLAND_MOUNTAINS
				: island.id(this.seed, 3) < this.settings.volcanoChance ? TerrainType.VOLCANO : TerrainType.ISLAND;
			float relief = switch (type) {
				case ISLAND_MOUNTAINS -> this.mountainPeak * this.ridges.compute(x, z, 0);
				case VOLCANO -> this.mountainPeak * (value > 0.9F ? 0.7F : value * value);
				default -> this.peak * this.hills.compute(x, z, 0);
			};
			float base = this.peak * 0.3F * this.settings.islandBaseScale;
			cell.height = Math.min(1.0F, this.levels.water + this.levels.unit + inland * (base + relief));
			boolean beach = value < coast + this.settings.beachWidth && this.beach.compute(x, z, 0) < this.settings.beachCoverage;
			cell.terrain = beach ? TerrainType.ISLAND_BEACH : type;
		}
		cell.continentEdge = Math.max(cell.continentEdge, value * this.points.inland / this.points.islandInland);
	}
}
