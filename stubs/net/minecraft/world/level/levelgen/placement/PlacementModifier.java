/*
 * Stand-in for Minecraft's PlacementModifier: one step of where a placed feature goes, turning a
 * position into none, one or more; written as {"type": id, ...its fields}.
 */
package net.minecraft.world.level.levelgen.placement;

import java.util.stream.Stream;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;

public abstract class PlacementModifier {
	public static final Codec<PlacementModifier> CODEC = Codec.lazyInitialized(() -> BuiltInRegistries.PLACEMENT_MODIFIER_TYPE.byNameCodec()
		.dispatch("type", PlacementModifier::type, PlacementModifierType::codec));

	public abstract Stream<BlockPos> getPositions(PlacementContext context, RandomSource random, BlockPos pos);

	public abstract PlacementModifierType<?> type();
}
