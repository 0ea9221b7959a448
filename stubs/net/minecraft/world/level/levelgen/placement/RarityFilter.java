/* Stand-in for Minecraft's RarityFilter: keeps a position once in chance times on average ({"chance": int}). */
package net.minecraft.world.level.levelgen.placement;

import java.util.stream.Stream;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

public class RarityFilter extends PlacementModifier {
	public static final MapCodec<RarityFilter> CODEC = Codec.intRange(1, Integer.MAX_VALUE).fieldOf("chance").xmap(RarityFilter::new, filter -> filter.chance);

	private final int chance;

	private RarityFilter(int chance) {
		this.chance = chance;
	}

	public static RarityFilter onAverageOnceEvery(int chance) {
		return new RarityFilter(chance);
	}

	@Override
	public Stream<BlockPos> getPositions(PlacementContext context, RandomSource random, BlockPos pos) {
		return random.nextFloat() < 1.0F / chance ? Stream.of(pos) : Stream.empty();
	}

	@Override
	public PlacementModifierType<?> type() {
		return PlacementModifierType.RARITY_FILTER;
	}
}
