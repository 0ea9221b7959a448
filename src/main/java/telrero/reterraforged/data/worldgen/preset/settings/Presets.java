/*
 * The built-in presets. Each call builds a fresh, mutable preset: Default from the sections'
 * own values, and every other one from Default with the settings its name speaks of changed.
 * The legacy presets keep the generation of older versions (generation version 0, no generation
 * fixes, the older mountain scaling and carver distribution).
 */
package telrero.reterraforged.data.worldgen.preset.settings;

public final class Presets {
	/** The version of the settings format that new presets are written in. */
	private static final int SETTINGS_VERSION = 2;

	private Presets() {}

	public static Preset makeDefault() {
		Preset preset = new Preset(new WorldSettings(), new SurfaceSettings(), new CaveSettings(), new ClimateSettings(), new TerrainSettings(), new IslandSettings(), new FakeWaterBiomesSettings(), new RiverSettings(), new FilterSettings(), new StructureSettings(), new MiscellaneousSettings());
		preset.miscellaneous().settingsVersion = SETTINGS_VERSION;
		return preset;
	}

	public static Preset makeArchipelago() {
		Preset preset = makeDefault();
		IslandSettings island = preset.island();
		island.enableArchipelago = true;
		island.islandDensity = 0.65F;
		island.islandSize = 220.0F;
		island.continentDistance = 0.15F;
		island.volcanoChance = 0.2F;
		preset.world().properties.spawnType = SpawnType.WORLD_ORIGIN;
		return preset;
	}

	public static Preset makeWetlands() {
		Preset preset = makeDefault();
		preset.climate().swampBasins = 0.25F;
		preset.climate().lowlandSwamps = 6;
		preset.rivers().lakes.chance = 0.5F;
		preset.rivers().wetlands.chance = 0.75F;
		return preset;
	}

	public static Preset makeToweringPeaks() {
		Preset preset = makeDefault();
		preset.world().properties.worldHeight = 512;
		preset.climate().biomeShape.biomeSize = 300;
		TerrainSettings terrain = preset.terrain();
		terrain.mountains.weight = 2.5F;
		terrain.mountains.verticalScale = 1.5F;
		terrain.hills.weight = 0.7F;
		terrain.plains.weight = 0.5F;
		terrain.steppe.weight = 0.5F;
		terrain.dales.weight = 0.7F;
		return preset;
	}

	public static Preset makeEndlessContinent() {
		Preset preset = makeDefault();
		preset.world().continent.continentType = ContinentType.INFINITE;
		preset.rivers().riverCount = 12;
		preset.rivers().lakes.chance = 0.4F;
		return preset;
	}

	public static Preset makeRiverValleys() {
		Preset preset = makeDefault();
		RiverSettings rivers = preset.rivers();
		rivers.riverCount = 14;
		rivers.valleyWidth = 2.0F;
		rivers.valleyFollowsMeanders = true;
		rivers.gorgeChance = 0.3F;
		rivers.lakes.chance = 0.45F;
		return preset;
	}

	public static Preset makeLushWilds() {
		Preset preset = makeDefault();
		MiscellaneousSettings misc = preset.miscellaneous();
		misc.treeDensity = 1.6F;
		misc.grassDensity = 1.8F;
		misc.plantDensity = 1.8F;
		return preset;
	}

	public static Preset makeRollingPlains() {
		Preset preset = makeDefault();
		TerrainSettings terrain = preset.terrain();
		terrain.plains.weight = 2.5F;
		terrain.steppe.weight = 2.0F;
		terrain.hills.weight = 1.5F;
		terrain.mountains.weight = 0.3F;
		terrain.volcano.weight = 0.2F;
		terrain.general.globalVerticalScale = 0.8F;
		return preset;
	}

	public static Preset makeRuggedHighlands() {
		Preset preset = makeDefault();
		TerrainSettings terrain = preset.terrain();
		terrain.plateau.weight = 2.0F;
		terrain.badlands.weight = 1.8F;
		terrain.torridonian.weight = 2.0F;
		terrain.hills.weight = 1.5F;
		terrain.volcano.weight = 1.5F;
		terrain.plains.weight = 0.4F;
		terrain.steppe.weight = 0.4F;
		terrain.dales.weight = 0.5F;
		return preset;
	}

	/** Default as older versions generated it. */
	public static Preset makeLegacyDefault() {
		Preset preset = makeDefault();
		preset.world().properties.generationVersion = 0;
		preset.world().properties.generationFixes = false;
		preset.terrain().general.legacyMountainScaling = true;
		preset.caves().legacyCarverDistribution = true;
		return preset;
	}

	/** Larger biomes and taller, wider mountains. */
	public static Preset makeLegacyBeautiful() {
		Preset preset = makeLegacyDefault();
		preset.climate().biomeShape.biomeSize = 350;
		preset.terrain().general.globalHorizontalScale = 1.25F;
		preset.terrain().mountains.verticalScale = 1.2F;
		return preset;
	}

	/** Very large biomes, climates and terrain regions. */
	public static Preset makeLegacyHugeBiomes() {
		Preset preset = makeLegacyDefault();
		ClimateSettings climate = preset.climate();
		climate.biomeShape.biomeSize = 800;
		climate.temperature.scale = 10;
		climate.moisture.scale = 10;
		preset.terrain().general.terrainRegionSize = 2400;
		return preset;
	}

	/** Lighter to generate: no erosion, strata or layer smoothing, and fewer droplets. */
	public static Preset makeLegacyLite() {
		Preset preset = makeLegacyDefault();
		MiscellaneousSettings misc = preset.miscellaneous();
		misc.erosionDecorator = false;
		misc.strataDecorator = false;
		misc.smoothLayerDecorator = false;
		preset.filters().erosion.dropletsPerChunk = 60;
		return preset;
	}

	/** Closer to the game's own terrain: smaller continents and biomes, lower and plainer land. */
	public static Preset makeLegacyVanillaish() {
		Preset preset = makeLegacyDefault();
		preset.world().continent.continentScale = 1500;
		preset.climate().biomeShape.biomeSize = 150;
		TerrainSettings terrain = preset.terrain();
		terrain.general.globalVerticalScale = 0.75F;
		terrain.general.fancyMountains = false;
		terrain.mountains.weight = 0.6F;
		return preset;
	}
}
