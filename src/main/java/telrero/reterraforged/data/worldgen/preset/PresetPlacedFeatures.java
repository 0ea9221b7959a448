/* The keys of the placed features a preset's datapack holds; the features come with the preset's features. */
package telrero.reterraforged.data.worldgen.preset;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

import telrero.reterraforged.RTFCommon;

public final class PresetPlacedFeatures {
	public static final ResourceKey<PlacedFeature> SWAMP_SURFACE = ResourceKey.create(Registries.PLACED_FEATURE, RTFCommon.location("swamp_surface"));

	private PresetPlacedFeatures() {
	}
}
