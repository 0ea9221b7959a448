/*
 * Stand-in for Minecraft's HeightRangePlacement: the position moved to a y drawn evenly between two
 * anchors ({"height": {"min_inclusive": anchor, "max_inclusive": anchor}}, the game's uniform height).
 */
package net.minecraft.world.level.levelgen.placement;

import java.util.stream.Stream;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.VerticalAnchor;

public class HeightRangePlacement extends PlacementModifier {
	/**
	 * Reads every height as uniform and ignores its type field, so Minecraft's trapezoid or biased
	 * heights come out even here.
	 */
	public static final MapCodec<HeightRangePlacement> CODEC = RecordCodecBuilder.<HeightRangePlacement>create(instance -> instance.group(
		VerticalAnchor.CODEC.fieldOf("min_inclusive").forGetter(placement -> placement.min),
		VerticalAnchor.CODEC.fieldOf("max_inclusive").forGetter(placement -> placement.max)
	).apply(instance, HeightRangePlacement::new)).fieldOf("height");

	private final VerticalAnchor min;
	private final VerticalAnchor max;

	private HeightRangePlacement(VerticalAnchor min, VerticalAnchor max) {
		this.min = min;
		this.max = max;
	}

	@Override
	public Stream<BlockPos> getPositions(PlacementContext context, RandomSource random, BlockPos pos) {
		int low = min.resolveY(context.getLevel());
		int high = max.resolveY(context.getLevel());
		return low > high ? Stream.empty() : Stream.of(pos.atY(low + random.nextInt(high - low + 1)));
	}

	@Override
	public PlacementModifierType<?> type() {
		return PlacementModifierType.HEIGHT_RANGE;
	}
}
