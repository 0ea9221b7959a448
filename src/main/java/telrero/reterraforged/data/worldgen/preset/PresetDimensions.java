/*
 * The overworld of a preset's world: the game's noise generator with the preset's noise settings,
 * its biomes picked from the game's overworld biome table by the climate those settings give.
 */
package telrero.reterraforged.data.worldgen.preset;

import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;
import net.minecraft.world.level.biome.MultiNoiseBiomeSourceParameterLists;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;

public final class PresetDimensions {

	private PresetDimensions() {
	}

	public static void bootstrap(BootstrapContext<LevelStem> context) {
		MultiNoiseBiomeSource biomes = new MultiNoiseBiomeSource(context.lookup(Registries.MULTI_NOISE_BIOME_SOURCE_PARAMETER_LIST).getOrThrow(MultiNoiseBiomeSourceParameterLists.OVERWORLD));
		context.register(LevelStem.OVERWORLD, new LevelStem(new NoiseBasedChunkGenerator(biomes, context.lookup(Registries.NOISE_SETTINGS).getOrThrow(NoiseGeneratorSettings.OVERWORLD))));
	}
}
