/*
 * Maps an argument through straight lines between points (location, value), in order of location;
 * beyond the first and last point the value stays that point's.
 */
package telrero.reterraforged.world.worldgen.densityfunction;

import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.world.level.levelgen.DensityFunction;

public record LinearSplineFunction(DensityFunction argument, List<Point> points) implements DensityFunction {
	/**
	 * Both directions of the points codec go through ordered, so a list with locations out of
	 * order, or no points at all, fails both reading and writing.
	 */
	public static final KeyDispatchDataCodec<LinearSplineFunction> CODEC = KeyDispatchDataCodec.of(RecordCodecBuilder.mapCodec(instance -> instance.group(
		DensityFunction.HOLDER_HELPER_CODEC.fieldOf("argument").forGetter(LinearSplineFunction::argument),
		Point.CODEC.listOf().flatXmap(LinearSplineFunction::ordered, LinearSplineFunction::ordered).fieldOf("points").forGetter(LinearSplineFunction::points)
	).apply(instance, LinearSplineFunction::new)));

	public record Point(float location, float value) {
		public static final Codec<Point> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			Codec.FLOAT.fieldOf("location").forGetter(Point::location),
			Codec.FLOAT.fieldOf("value").forGetter(Point::value)
		).apply(instance, Point::new));
	}

	/**
	 * Equal neighbouring locations pass, which allows a step in the line; only a strictly lower
	 * location after a higher one fails.
	 */
	private static DataResult<List<Point>> ordered(List<Point> points) {
		for (int i = 1; i < points.size(); i++) {
			if (points.get(i).location() < points.get(i - 1).location()) {
				return DataResult.error(() -> "Spline points out of order: " + points);
			}
		}
		return points.isEmpty() ? DataResult.error(() -> "A spline needs a point") : DataResult.success(points);
	}

	@Override
	public double compute(FunctionContext context) {
		double x = argument.compute(context);
		Point last = points.getFirst();
		if (x <= last.location()) {
			return last.value();
		}
		// The first pass only makes last the first point, since x is already past its location;
		// last is moved only once x reaches a point's location.
		for (Point next : points) {
			if (x < next.location()) {
				// The divisor is never zero: here last.location <= x < next.location. For example,
				// points (0, 0) and (10, 5) with x = 4 give t = 0.4 and the value 2.
				double t = (x - last.location()) / (next.location() - last.location());
				return last.value() + t * (next.value() - last.value());
			}
			last = next;
		}
		return last.value();
	}

	@Override
	public DensityFunction mapAll(Visitor visitor) {
		return visitor.apply(new LinearSplineFunction(argument.mapAll(visitor), points));
	}

	@Override
	public double minValue() {
		// Between points the line stays between their values, and beyond the ends it holds the end
		// values, so the lowest and highest point values bound every result.
		return points.stream().mapToDouble(Point::value).min().orElseThrow();
	}

	@Override
	public double maxValue() {
		return points.stream().mapToDouble(Point::value).max().orElseThrow();
	}

	@Override
	public KeyDispatchDataCodec<? extends DensityFunction> codec() {
		return CODEC;
	}
}
