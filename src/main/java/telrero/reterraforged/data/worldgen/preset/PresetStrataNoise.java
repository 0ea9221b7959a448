/*
 * The noise of a preset that varies the depth of the rock layers (strata) from region to region:
 * a perlin noise at the scale of the preset's strata regions, seeded by the world.
 */
package telrero.reterraforged.data.worldgen.preset;

import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.ResourceKey;

import telrero.reterraforged.RTFCommon;
import telrero.reterraforged.data.worldgen.preset.settings.Preset;
import telrero.reterraforged.registries.RTFRegistries;
import telrero.reterraforged.world.worldgen.noise.module.FractalNoise;
import telrero.reterraforged.world.worldgen.noise.module.Noise;

public final class PresetStrataNoise {
	public static final ResourceKey<Noise> STRATA_DEPTH = ResourceKey.create(RTFRegistries.NOISE, RTFCommon.location("strata_depth"));

	private PresetStrataNoise() {
	}

	public static void bootstrap(Preset preset, BootstrapContext<Noise> context) {
		context.register(STRATA_DEPTH, new FractalNoise(FractalNoise.Basis.PERLIN, 0, Math.max(1, preset.miscellaneous().strataRegionSize), 3, 0.5F, 2.0F, true));
	}
}
