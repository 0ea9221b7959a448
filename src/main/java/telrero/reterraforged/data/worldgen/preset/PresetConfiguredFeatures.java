/* The keys of the configured features a preset's datapack holds; the features come with the preset's features. */
package telrero.reterraforged.data.worldgen.preset;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

import telrero.reterraforged.RTFCommon;

public final class PresetConfiguredFeatures {
	public static final ResourceKey<ConfiguredFeature<?, ?>> MEADOW_TREE = key("meadow_tree");
	public static final ResourceKey<ConfiguredFeature<?, ?>> BIRCH_TREES = key("birch_trees");

	private PresetConfiguredFeatures() {
	}

	private static ResourceKey<ConfiguredFeature<?, ?>> key(String name) {
		return ResourceKey.create(Registries.CONFIGURED_FEATURE, RTFCommon.location(name));
	}
}
