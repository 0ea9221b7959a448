/*
 * The surface section of a preset: where the erosion of the surface shows bare rock and dirt,
 * by height and by steepness. The field initialisers are the Default preset's values.
 */
package telrero.reterraforged.data.worldgen.preset.settings;

import com.mojang.serialization.Codec;

public record SurfaceSettings(Erosion erosion) {
	public static final Codec<SurfaceSettings> CODEC = SettingsCodec.section("erosion", Erosion::new).xmap(SurfaceSettings::new, SurfaceSettings::erosion).codec();

	public SurfaceSettings() {
		this(new Erosion());
	}

	public static class Erosion {
		public int rockVariance = 32;
		public int rockMin = 136;
		public int dirtVariance = 48;
		public int dirtMin = 96;
		public float rockSteepness = 0.6F;
		public float dirtSteepness = 0.45F;
		public float screeSteepness = 0.4F;
	}
}
