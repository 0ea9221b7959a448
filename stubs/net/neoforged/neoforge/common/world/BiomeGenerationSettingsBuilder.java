/* Stand-in for NeoForge's BiomeGenerationSettingsBuilder: the game's builder of a biome's features, with each step's list reachable. */
package net.neoforged.neoforge.common.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public class BiomeGenerationSettingsBuilder extends BiomeGenerationSettings.PlainBuilder {
	/** The live list of the step's features. */
	public List<Holder<PlacedFeature>> getFeatures(GenerationStep.Decoration step) {
		while (features.size() <= step.ordinal()) {
			features.add(new ArrayList<>());
		}
		return features.get(step.ordinal());
	}
}
