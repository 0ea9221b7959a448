/*
 * Stand-in for NeoForge's ModifiableBiomeInfo: a biome's info (here its generation settings) as
 * read, and as the biome modifiers leave it once applied.
 */
package net.neoforged.neoforge.common.world;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;

public class ModifiableBiomeInfo {
	private final BiomeInfo original;
	private BiomeInfo modified;

	public ModifiableBiomeInfo(BiomeInfo original) {
		this.original = original;
	}

	/** The modified info once the modifiers are applied, the original before. */
	public BiomeInfo get() {
		return modified != null ? modified : original;
	}

	/** Runs every modifier on a copy of the original info, phase by phase, and keeps the result. */
	public void applyBiomeModifiers(Holder<Biome> biome, List<BiomeModifier> modifiers) {
		BiomeInfo.Builder builder = BiomeInfo.Builder.copyOf(original);
		for (BiomeModifier.Phase phase : BiomeModifier.Phase.values()) {
			modifiers.forEach(modifier -> modifier.modify(biome, phase, builder));
		}
		modified = builder.build();
	}

	public record BiomeInfo(BiomeGenerationSettings generationSettings) {
		public static class Builder {
			private final BiomeGenerationSettingsBuilder generationSettings;

			private Builder(BiomeGenerationSettingsBuilder generationSettings) {
				this.generationSettings = generationSettings;
			}

			public static Builder copyOf(BiomeInfo info) {
				BiomeGenerationSettingsBuilder settings = new BiomeGenerationSettingsBuilder();
				List<?> steps = info.generationSettings().features();
				for (int step = 0; step < steps.size(); step++) {
					int index = step;
					info.generationSettings().features().get(step).stream().forEach(feature -> settings.addFeature(index, feature));
				}
				return new Builder(settings);
			}

			public BiomeGenerationSettingsBuilder getGenerationSettings() {
				return generationSettings;
			}

			public BiomeInfo build() {
				return new BiomeInfo(generationSettings.build());
			}
		}
	}
}
