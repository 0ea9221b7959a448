/*
 * The terrain section of a preset: the terrain regions and the global scales, and the weight and
 * scales of each terrain type. The field initialisers are the Default preset's values.
 */
package telrero.reterraforged.data.worldgen.preset.settings;

public class TerrainSettings {
	public General general = new General();
	public Terrain steppe = new Terrain();
	public Terrain plains = new Terrain();
	public Terrain hills = new Terrain();
	public Terrain dales = new Terrain();
	public Terrain plateau = new Terrain();
	public Terrain badlands = new Terrain();
	public Terrain torridonian = new Terrain();
	public Terrain mountains = new Terrain(2.0F);
	public Terrain volcano = new Terrain();

	public static class General {
		public int terrainSeedOffset = 0;
		public int terrainRegionSize = 1200;
		public float globalVerticalScale = 0.98F;
		public float globalHorizontalScale = 1.0F;
		public boolean fancyMountains = true;
		public boolean legacyMountainScaling = false;
	}

	/** One terrain type: how often it is picked, and its base height and scales. */
	public static class Terrain {
		public float weight;
		public float baseScale = 1.0F;
		public float verticalScale = 1.0F;
		public float horizontalScale = 1.0F;

		public Terrain() {
			this(1.0F);
		}

		Terrain(float weight) {
			this.weight = weight;
		}
	}
}
