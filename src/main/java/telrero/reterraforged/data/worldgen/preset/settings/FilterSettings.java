/*
 * The filters section of a preset: the droplet erosion and the smoothing run over the terrain.
 * The field initialisers are the Default preset's values.
 */
package telrero.reterraforged.data.worldgen.preset.settings;

public class FilterSettings {
	public Erosion erosion = new Erosion();
	public Smoothing smoothing = new Smoothing();

	public static class Erosion {
		public int dropletsPerChunk = 135;
		public int dropletLifetime = 12;
		public float dropletVolume = 0.7F;
		public float dropletVelocity = 0.7F;
		public float erosionRate = 0.5F;
		public float depositeRate = 0.5F;
	}

	public static class Smoothing {
		public int iterations = 1;
		public float smoothingRadius = 1.75F;
		public float smoothingRate = 0.85F;
	}
}
