/* Stand-in for Minecraft's CountPlacement: the position repeated count times ({"count": int}). */
package net.minecraft.world.level.levelgen.placement;

import java.util.stream.Stream;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

public class CountPlacement extends PlacementModifier {
	/**
	 * Reads only a plain int; Minecraft takes an int provider, so ranged counts fail here.
	 */
	public static final MapCodec<CountPlacement> CODEC = Codec.intRange(0, 256).fieldOf("count").xmap(CountPlacement::new, placement -> placement.count);

	private final int count;

	private CountPlacement(int count) {
		this.count = count;
	}

	public static CountPlacement of(int count) {
		return new CountPlacement(count);
	}

	@Override
	public Stream<BlockPos> getPositions(PlacementContext context, RandomSource random, BlockPos pos) {
		return Stream.generate(() -> pos).limit(count);
	}

	@Override
	public PlacementModifierType<?> type() {
		return PlacementModifierType.COUNT;
	}
}
