/*
 * The island section of a preset: the archipelago of islands between the continents, their size,
 * height and coasts. The field initialisers are the Default preset's values.
 */
package telrero.reterraforged.data.worldgen.preset.settings;

public class IslandSettings {
	public boolean enableArchipelago = false;
	public float islandDensity = 0.4F;
	public float islandSize = 150.0F;
	public float islandHeight = 0.5F;
	public float islandBaseScale = 1.0F;
	public float islandVerticalScale = 1.0F;
	public float islandHorizontalScale = 1.0F;
	public float mountainChance = 0.2F;
	public float volcanoChance = 0.1F;
	public float offshoreDepth = 0.4F;
	public float beachWidth = 0.15F;
	public float beachCoverage = 0.7F;
	public int seedOffset = 0;
	public CoastNoise coastNoise = new CoastNoise();
	public float continentDistance = 0.3F;
	public boolean continentMountains = false;

	public static class CoastNoise {
		public int octaves = 3;
		public float gain = 0.5F;
		public float lacunarity = 2.0F;
	}
}
