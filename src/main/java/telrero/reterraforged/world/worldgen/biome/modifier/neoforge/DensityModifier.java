/*
 * On NeoForge, applies a VegetationDensity to every biome outside the Nether and End by rewriting
 * the vegetal decoration step of the biome's generation settings once all other modifiers have
 * run. The codec reuses the grass, trees and plants fields as they are.
 */
package telrero.reterraforged.world.worldgen.biome.modifier.neoforge;

import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.common.world.ModifiableBiomeInfo;

import telrero.reterraforged.neoforge.mixin.MixinBiomeGenerationSettingsPlainsBuilder;
import telrero.reterraforged.world.worldgen.biome.modifier.VegetationDensity;

record DensityModifier(VegetationDensity density) implements ForgeBiomeModifier {
	public static final MapCodec<DensityModifier> CODEC = VegetationDensity.CODEC.xmap(DensityModifier::new, DensityModifier::density);

	@Override
	public void modify(Holder<Biome> biome, BiomeModifier.Phase phase, ModifiableBiomeInfo.BiomeInfo.Builder builder) {
		// Because this runs only in the last phase, features added by earlier modifiers are scaled
		// too.
		if (phase != BiomeModifier.Phase.AFTER_EVERYTHING || !VegetationDensity.appliesTo(biome)) {
			return;
		}
		
		// The builder must expose its feature lists through the mixin accessor, and any other
		// builder type is an error.
		if(!(builder.getGenerationSettings() instanceof MixinBiomeGenerationSettingsPlainsBuilder builderAccessor)) {
			throw new IllegalStateException();
		}
		
		// vegetal features are scaled in place, keeping their positions in the step
		List<List<Holder<PlacedFeature>>> featureSteps = builderAccessor.getFeatures();
		int index = GenerationStep.Decoration.VEGETAL_DECORATION.ordinal();
		// Settings with fewer steps than the vegetal ordinal have no vegetal list to scale.
		if (index < featureSteps.size()) {
			featureSteps.get(index).replaceAll(this.density::scale);
		}
	}

	@Override
	public MapCodec<DensityModifier> codec() {
		return CODEC;
	}
	
}
