/*
 * The miscellaneous section of a preset: the decorators (smoothing, strata, erosion, snow), the
 * snow line, the density of vegetation, the vanilla springs and lava lakes, how often mountain
 * and volcano biomes are used, and the version of the settings format. The field initialisers are
 * the Default preset's values, except settingsVersion: a file that does not say its version is of
 * version 0, and Presets stamps the current one.
 */
package telrero.reterraforged.data.worldgen.preset.settings;

public class MiscellaneousSettings {
	public boolean smoothLayerDecorator = true;
	public int strataRegionSize = 600;
	public boolean strataDecorator = true;
	public Strata strata = new Strata();
	public boolean oreCompatibleStoneOnly = false;
	public boolean erosionDecorator = true;
	public boolean plainStoneErosion = false;
	public boolean naturalSnowDecorator = true;
	public SnowLine snowLine = new SnowLine();
	public boolean customBiomeFeatures = true;
	public float grassDensity = 1.0F;
	public float treeDensity = 1.0F;
	public float plantDensity = 1.0F;
	public boolean vanillaSprings = true;
	public boolean vanillaLavaLakes = true;
	public boolean vanillaLavaSprings = true;
	public float mountainBiomeUsage = 1.0F;
	public float volcanoBiomeUsage = 0.0F;
	public int settingsVersion = 0;

	/** The rock layers under the ground: how many, and how deep each. */
	public static class Strata {
		public int minLayers = 2;
		public int maxLayers = 8;
		public float minDepth = 0.25F;
		public float maxDepth = 1.0F;
	}

	/** The height above which the ground lies under snow, and how deep. */
	public static class SnowLine {
		public boolean enabled = true;
		public int height = 200;
		public int variation = 20;
		public int depth = 2;
		public int peakDepth = 4;
		public int depthRange = 64;
	}
}
