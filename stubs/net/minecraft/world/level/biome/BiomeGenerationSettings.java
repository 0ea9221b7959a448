/*
 * Stand-in for Minecraft's BiomeGenerationSettings: a biome's placed features, one set for each
 * generation step in order (written in the biome as "features": [[ids], ...], missing steps
 * empty); PlainBuilder holds them as lists that can be changed.
 */
package net.minecraft.world.level.biome;

import java.util.ArrayList;
import java.util.List;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public class BiomeGenerationSettings {
	public static final MapCodec<BiomeGenerationSettings> CODEC = PlacedFeature.LIST_CODEC.listOf().optionalFieldOf("features", List.of())
		.xmap(BiomeGenerationSettings::new, BiomeGenerationSettings::features);

	private final List<HolderSet<PlacedFeature>> features;

	public BiomeGenerationSettings(List<HolderSet<PlacedFeature>> features) {
		this.features = List.copyOf(features);
	}

	public List<HolderSet<PlacedFeature>> features() {
		return features;
	}

	public boolean hasFeature(PlacedFeature feature) {
		return features.stream().flatMap(HolderSet::stream).anyMatch(holder -> holder.value().equals(feature));
	}

	public static class PlainBuilder {
		protected final List<List<Holder<PlacedFeature>>> features = new ArrayList<>();

		public PlainBuilder addFeature(int step, Holder<PlacedFeature> feature) {
			while (features.size() <= step) {
				features.add(new ArrayList<>());
			}
			features.get(step).add(feature);
			return this;
		}

		public BiomeGenerationSettings build() {
			return new BiomeGenerationSettings(features.stream().map(HolderSet::direct).toList());
		}
	}
}
