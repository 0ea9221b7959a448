/*
 * The world section of a preset: the continents' layout, the control points that split the
 * continent value into ocean, coast and inland, and the world's vertical properties. The field
 * initialisers are the Default preset's values.
 */
package telrero.reterraforged.data.worldgen.preset.settings;

import telrero.reterraforged.world.worldgen.noise.function.DistanceFunction;

public class WorldSettings {
	public Continent continent = new Continent();
	public ControlPoints controlPoints = new ControlPoints();
	public Properties properties = new Properties();

	public static class Continent {
		public ContinentType continentType = ContinentType.MULTI_IMPROVED;
		public DistanceFunction continentShape = DistanceFunction.EUCLIDEAN;
		public int continentScale = 3000;
		public float continentJitter = 0.7F;
		public float continentSkipping = 0.25F;
		public float continentSizeVariance = 0.25F;
		public int continentNoiseOctaves = 4;
		public float continentNoiseGain = 0.3F;
		public float continentNoiseLacunarity = 3.0F;
	}

	/** Continent values, from the deep ocean up to the inland, where each band begins. */
	public static class ControlPoints {
		public float deepOcean = 0.1F;
		public float shallowOcean = 0.25F;
		public float beach = 0.33F;
		public float coast = 0.45F;
		public float inland = 0.5F;
		public float islandCoast = 0.3F;
		public float islandInland = 0.6F;
	}

	public static class Properties {
		public SpawnType spawnType = SpawnType.CONTINENT_CENTER;
		public int worldHeight = 320;
		public boolean altitudeCoolingFollowsHeight = false;
		public int worldDepth = 64;
		public int seaLevel = 63;
		public int oceanDepth = 40;
		public int lavaLevel = -54;
		/** The level below which stone is deepslate; 0 leaves the game's own transition. */
		public int deepslateLevel = 0;
		/** The generation behaviour the world was made with; 1 is the current one. */
		public int generationVersion = 1;
		public boolean generationFixes = true;

		/** Whether the world generates with the fixes of the given generation version. */
		public boolean fixes(int version) {
			return this.generationFixes && this.generationVersion >= version;
		}

		/** The number of blocks that the terrain's normalised height range spans. */
		public int terrainScaler() {
			return this.worldHeight;
		}
	}
}
