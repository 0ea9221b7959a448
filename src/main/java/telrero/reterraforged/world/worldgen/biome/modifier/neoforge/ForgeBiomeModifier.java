/*
 * The mod's NeoForge biome modifiers: the serializer of each, which the mod class registers where
 * NeoForge looks them up, and their making for a preset's datapack.
 */
package telrero.reterraforged.world.worldgen.biome.modifier.neoforge;

import com.mojang.serialization.MapCodec;

import net.neoforged.neoforge.common.world.BiomeModifier;

import telrero.reterraforged.world.worldgen.biome.modifier.VegetationDensity;

public interface ForgeBiomeModifier extends BiomeModifier {
	MapCodec<? extends BiomeModifier> DENSITY = DensityModifier.CODEC;

	static BiomeModifier density(VegetationDensity density) {
		return new DensityModifier(density);
	}
}
