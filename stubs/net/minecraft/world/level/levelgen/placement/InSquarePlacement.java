/* Stand-in for Minecraft's InSquarePlacement: the position moved to a random column of its 16 by 16 square. */
package net.minecraft.world.level.levelgen.placement;

import java.util.stream.Stream;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

public class InSquarePlacement extends PlacementModifier {
	private static final InSquarePlacement INSTANCE = new InSquarePlacement();
	public static final MapCodec<InSquarePlacement> CODEC = MapCodec.unit(INSTANCE);

	public static InSquarePlacement spread() {
		return INSTANCE;
	}

	@Override
	public Stream<BlockPos> getPositions(PlacementContext context, RandomSource random, BlockPos pos) {
		return Stream.of(pos.offset(random.nextInt(16), 0, random.nextInt(16)));
	}

	@Override
	public PlacementModifierType<?> type() {
		return PlacementModifierType.IN_SQUARE;
	}
}
