/* Stand-in for Minecraft's PlacementModifierType: a kind of placement modifier, with its codec; the game's kinds that the data uses. */
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Only these six kinds decode here; other modifiers the game registers, such as random_offset,
 * fail in this stub.
 */
public interface PlacementModifierType<P extends PlacementModifier> {
	PlacementModifierType<CountPlacement> COUNT = register("count", CountPlacement.CODEC);
	PlacementModifierType<InSquarePlacement> IN_SQUARE = register("in_square", InSquarePlacement.CODEC);
	PlacementModifierType<HeightmapPlacement> HEIGHTMAP = register("heightmap", HeightmapPlacement.CODEC);
	PlacementModifierType<BiomeFilter> BIOME_FILTER = register("biome", BiomeFilter.CODEC);
	PlacementModifierType<RarityFilter> RARITY_FILTER = register("rarity_filter", RarityFilter.CODEC);
	PlacementModifierType<HeightRangePlacement> HEIGHT_RANGE = register("height_range", HeightRangePlacement.CODEC);

	MapCodec<P> codec();

	private static <P extends PlacementModifier> PlacementModifierType<P> register(String name, MapCodec<P> codec) {
		return Registry.register(BuiltInRegistries.PLACEMENT_MODIFIER_TYPE, Identifier.withDefaultNamespace(name), () -> codec);
	}
}
