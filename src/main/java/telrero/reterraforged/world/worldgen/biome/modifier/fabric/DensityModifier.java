/*
 * For biomes that VegetationDensity accepts, each feature in one generation step is passed through
 * the density's scale, and rebuildFlowerFeatures is then called on the same settings. The codec
 * reuses VegetationDensity's codec and wraps or unwraps the record's single component.
 */
package telrero.reterraforged.world.worldgen.biome.modifier.fabric;

import com.mojang.serialization.MapCodec;

import java.util.List;

import net.fabricmc.fabric.api.biome.v1.BiomeModificationContext;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectionContext;
import net.minecraft.class_2893;
import net.minecraft.class_5485;
import net.minecraft.class_6796;
import net.minecraft.class_6885;

import telrero.reterraforged.world.worldgen.biome.modifier.VegetationDensity;

record DensityModifier(VegetationDensity density) implements FabricBiomeModifier {
	public static final MapCodec<DensityModifier> CODEC = VegetationDensity.CODEC.xmap(DensityModifier::new, DensityModifier::density);
	
	@Override
	public void apply(BiomeSelectionContext selectionContext, BiomeModificationContext modificationContext) {
		if (!VegetationDensity.appliesTo(selectionContext.getBiomeRegistryEntry())) {
			return;
		}
		class_5485 generationSettings = selectionContext.getBiome().method_30970();
		List<class_6885<class_6796>> featureSteps = generationSettings.method_30983();
		// The step enum constant's ordinal is used as its index into the per-step feature list.
		int index = class_2893.class_2895.field_13178.ordinal();
		// the step list may not contain an entry for the vegetation step
		if (index < featureSteps.size()) {
			// Replaces the whole entry with a new set built from the scaled features in their
			// original order; flower features are rebuilt only when this replacement happened.
			featureSteps.set(index, class_6885.method_40242(featureSteps.get(index).method_40239().map(this.density::scale).toList()));
			rebuildFlowerFeatures(generationSettings);
		}
	}

	@Override
	public MapCodec<DensityModifier> codec() {
		return CODEC;
	}
}
