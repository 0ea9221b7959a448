/*
 * The climate section of a preset: the temperature and moisture noises, the size and warp of the
 * biome cells, the noise along biome edges, and the swamps. The field initialisers are the
 * Default preset's values.
 */
package telrero.reterraforged.data.worldgen.preset.settings;

public class ClimateSettings {
	public RangeValue temperature = new RangeValue(6, 3);
	public RangeValue moisture = new RangeValue(6, 1);
	public BiomeShape biomeShape = new BiomeShape();
	public BiomeNoise biomeEdgeShape = new BiomeNoise();
	public boolean warmRainforestOceans = false;
	public int lowlandSwamps = 0;
	public int swampMaxHeight = 12;
	public float swampBasins = 0.0F;

	/** A climate noise: its scale and falloff, and the range and bias of its values. */
	public static class RangeValue {
		public int seedOffset = 0;
		public int scale;
		public int falloff;
		public float min = 0.0F;
		public float max = 1.0F;
		public float bias = 0.0F;

		public RangeValue(int scale, int falloff) {
			this.scale = scale;
			this.falloff = falloff;
		}
	}

	public static class BiomeShape {
		public int biomeSize = 225;
		public int macroNoiseSize = 8;
		public int biomeWarpScale = 150;
		public int biomeWarpStrength = 80;
	}

	/** The noise that warps the edges between biomes. */
	public static class BiomeNoise {
		public EdgeType type = EdgeType.SIMPLEX;
		public int scale = 24;
		public int octaves = 2;
		public float gain = 0.5F;
		public float lacunarity = 2.0F;
		public int strength = 14;

		public enum EdgeType {
			SIMPLEX,
			PERLIN,
			CUBIC
		}
	}
}
