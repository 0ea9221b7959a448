/*
 * The whole number of units an argument in 0..1 spans, where scale units make up 1: a cell's
 * height becomes the block y of its surface, counted as the world's levels count it (Levels.scale:
 * the unit at or below, within a hair).
 */
package telrero.reterraforged.world.worldgen.densityfunction;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.world.level.levelgen.DensityFunction;

public record ClampToNearestUnit(DensityFunction argument, int scale) implements DensityFunction {
	public static final KeyDispatchDataCodec<ClampToNearestUnit> CODEC = KeyDispatchDataCodec.of(RecordCodecBuilder.mapCodec(instance -> instance.group(
		DensityFunction.HOLDER_HELPER_CODEC.fieldOf("argument").forGetter(ClampToNearestUnit::argument),
		Codec.intRange(1, Integer.MAX_VALUE).fieldOf("scale").forGetter(ClampToNearestUnit::scale)
	).apply(instance, ClampToNearestUnit::new)));
	private static final float ROUNDING = 1.0E-3F;

	@Override
	public double compute(FunctionContext context) {
		return units(argument.compute(context));
	}

	@Override
	public DensityFunction mapAll(Visitor visitor) {
		return visitor.apply(new ClampToNearestUnit(argument.mapAll(visitor), scale));
	}

	@Override
	public double minValue() {
		return units(argument.minValue());
	}

	@Override
	public double maxValue() {
		return units(argument.maxValue());
	}

	@Override
	public KeyDispatchDataCodec<? extends DensityFunction> codec() {
		return CODEC;
	}

	private double units(double value) {
		return Math.floor((float) value * scale + ROUNDING);
	}
}
