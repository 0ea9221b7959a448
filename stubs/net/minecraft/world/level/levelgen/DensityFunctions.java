/*
 * Stand-in for Minecraft's DensityFunctions: the game's own density function types that the data
 * uses (constants, sums, products, minimums and maximums, an absolute value, a gradient along y, a
 * noise, a choice by range, the cache-once and interpolated markers, and a function held by
 * reference), and the registration of their codecs.
 */
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

public final class DensityFunctions {
	private DensityFunctions() {}

	/** Registers the codecs of these types under their ids. */
	public static void bootstrap(Registry<MapCodec<? extends DensityFunction>> registry) {
		Registry.register(registry, Identifier.withDefaultNamespace("constant"), Constant.CODEC.codec());
		Registry.register(registry, Identifier.withDefaultNamespace("y_clamped_gradient"), YClampedGradient.CODEC.codec());
		Registry.register(registry, Identifier.withDefaultNamespace("range_choice"), RangeChoice.CODEC.codec());
		Registry.register(registry, Identifier.withDefaultNamespace("noise"), Noise.CODEC.codec());
		Registry.register(registry, Identifier.withDefaultNamespace("abs"), Abs.CODEC.codec());
		for (TwoArgumentSimpleFunction.Type type : TwoArgumentSimpleFunction.Type.values()) {
			Registry.register(registry, Identifier.withDefaultNamespace(type.getSerializedName()), type.codec.codec());
		}
		for (Marker.Type type : Marker.Type.values()) {
			Registry.register(registry, Identifier.withDefaultNamespace(type.getSerializedName()), type.codec.codec());
		}
	}

	/** The codec that also reads a plain number as a constant, and writes a constant as one. */
	static Codec<DensityFunction> withConstants(Codec<DensityFunction> direct) {
		return new Codec<>() {
			@Override
			public <T> DataResult<T> encodeStart(DynamicOps<T> ops, DensityFunction input) {
				return input instanceof Constant constant ? DataResult.success(ops.createNumeric(constant.value())) : direct.encodeStart(ops, input);
			}

			@Override
			public <T> DataResult<DensityFunction> parse(DynamicOps<T> ops, T input) {
				DataResult<Number> number = ops.getNumberValue(input);
				return number.isSuccess() ? DataResult.success(constant(number.getOrThrow().doubleValue())) : direct.parse(ops, input);
			}
		};
	}

	public static DensityFunction constant(double value) {
		return new Constant(value);
	}

	public static DensityFunction add(DensityFunction a, DensityFunction b) {
		return new Ap2(TwoArgumentSimpleFunction.Type.ADD, a, b);
	}

	public static DensityFunction mul(DensityFunction a, DensityFunction b) {
		return new Ap2(TwoArgumentSimpleFunction.Type.MUL, a, b);
	}

	public static DensityFunction min(DensityFunction a, DensityFunction b) {
		return new Ap2(TwoArgumentSimpleFunction.Type.MIN, a, b);
	}

	public static DensityFunction max(DensityFunction a, DensityFunction b) {
		return new Ap2(TwoArgumentSimpleFunction.Type.MAX, a, b);
	}

	public static DensityFunction abs(DensityFunction function) {
		return new Abs(function);
	}

	public static DensityFunction noise(Holder<NormalNoise.NoiseParameters> noise, double xzScale, double yScale) {
		return new Noise(new DensityFunction.NoiseHolder(noise), xzScale, yScale);
	}

	public static DensityFunction interpolated(DensityFunction function) {
		return new Marker(Marker.Type.Interpolated, function);
	}

	public static DensityFunction yClampedGradient(int fromY, int toY, double fromValue, double toValue) {
		return new YClampedGradient(fromY, toY, fromValue, toValue);
	}

	public static DensityFunction rangeChoice(DensityFunction input, double minInclusive, double maxExclusive, DensityFunction whenInRange, DensityFunction whenOutOfRange) {
		return new RangeChoice(input, minInclusive, maxExclusive, whenInRange, whenOutOfRange);
	}

	public static DensityFunction cacheOnce(DensityFunction function) {
		return new Marker(Marker.Type.CacheOnce, function);
	}

	record Constant(double value) implements DensityFunction.SimpleFunction {
		/**
		 * Any double is accepted here; Minecraft's constant codec only reads values from -1000000
		 * to 1000000, and its y_clamped_gradient codec checks the ranges of its fields as well.
		 */
		static final KeyDispatchDataCodec<Constant> CODEC = KeyDispatchDataCodec.of(Codec.DOUBLE.fieldOf("argument").xmap(Constant::new, Constant::value));

		@Override
		public double compute(FunctionContext context) {
			return value;
		}

		@Override
		public double minValue() {
			return value;
		}

		@Override
		public double maxValue() {
			return value;
		}

		@Override
		public KeyDispatchDataCodec<? extends DensityFunction> codec() {
			return CODEC;
		}
	}

	/** A straight line from fromValue at fromY to toValue at toY, flat beyond them. */
	record YClampedGradient(int fromY, int toY, double fromValue, double toValue) implements DensityFunction.SimpleFunction {
		static final KeyDispatchDataCodec<YClampedGradient> CODEC = KeyDispatchDataCodec.of(RecordCodecBuilder.mapCodec(instance -> instance.group(
			Codec.INT.fieldOf("from_y").forGetter(YClampedGradient::fromY),
			Codec.INT.fieldOf("to_y").forGetter(YClampedGradient::toY),
			Codec.DOUBLE.fieldOf("from_value").forGetter(YClampedGradient::fromValue),
			Codec.DOUBLE.fieldOf("to_value").forGetter(YClampedGradient::toValue)
		).apply(instance, YClampedGradient::new)));

		@Override
		public double compute(FunctionContext context) {
			double t = Math.clamp((double) (context.blockY() - fromY) / (toY - fromY), 0.0, 1.0);
			return fromValue + t * (toValue - fromValue);
		}

		@Override
		public double minValue() {
			return Math.min(fromValue, toValue);
		}

		@Override
		public double maxValue() {
			return Math.max(fromValue, toValue);
		}

		@Override
		public KeyDispatchDataCodec<? extends DensityFunction> codec() {
			return CODEC;
		}
	}

	/** A function of two others. */
	public interface TwoArgumentSimpleFunction extends DensityFunction {
		Type type();

		DensityFunction argument1();

		DensityFunction argument2();

		enum Type implements StringRepresentable {
			ADD("add"),
			MUL("mul"),
			MIN("min"),
			MAX("max");

			final KeyDispatchDataCodec<TwoArgumentSimpleFunction> codec;
			private final String name;

			Type(String name) {
				this.name = name;
				this.codec = KeyDispatchDataCodec.of(RecordCodecBuilder.mapCodec(instance -> instance.group(
					DensityFunction.HOLDER_HELPER_CODEC.fieldOf("argument1").forGetter(TwoArgumentSimpleFunction::argument1),
					DensityFunction.HOLDER_HELPER_CODEC.fieldOf("argument2").forGetter(TwoArgumentSimpleFunction::argument2)
				).apply(instance, (a, b) -> new Ap2(this, a, b))));
			}

			@Override
			public String getSerializedName() {
				return name;
			}
		}
	}

	record Ap2(TwoArgumentSimpleFunction.Type type, DensityFunction argument1, DensityFunction argument2) implements TwoArgumentSimpleFunction {
		@Override
		public double compute(FunctionContext context) {
			// Both arguments are always computed here; Minecraft's Ap2 skips the second for mul
			// when the first is 0, and for min or max when the second's bounds already decide the
			// result.
			double a = argument1.compute(context);
			double b = argument2.compute(context);
			return switch (type) {
				case ADD -> a + b;
				case MUL -> a * b;
				case MIN -> Math.min(a, b);
				case MAX -> Math.max(a, b);
			};
		}

		@Override
		public DensityFunction mapAll(Visitor visitor) {
			return visitor.apply(new Ap2(type, argument1.mapAll(visitor), argument2.mapAll(visitor)));
		}

		@Override
		public double minValue() {
			return bound(true);
		}

		@Override
		public double maxValue() {
			return bound(false);
		}

		private double bound(boolean min) {
			double a1 = argument1.minValue(), a2 = argument1.maxValue(), b1 = argument2.minValue(), b2 = argument2.maxValue();
			return switch (type) {
				case ADD -> min ? a1 + b1 : a2 + b2;
				case MUL -> (min ? Math.min(Math.min(a1 * b1, a1 * b2), Math.min(a2 * b1, a2 * b2)) : Math.max(Math.max(a1 * b1, a1 * b2), Math.max(a2 * b1, a2 * b2)));
				case MIN -> min ? Math.min(a1, b1) : Math.min(a2, b2);
				case MAX -> min ? Math.max(a1, b1) : Math.max(a2, b2);
			};
		}

		@Override
		public KeyDispatchDataCodec<? extends DensityFunction> codec() {
			return type.codec;
		}
	}

	/** whenInRange where the input lies in [minInclusive, maxExclusive), whenOutOfRange elsewhere. */
	public record RangeChoice(DensityFunction input, double minInclusive, double maxExclusive, DensityFunction whenInRange, DensityFunction whenOutOfRange) implements DensityFunction {
		static final KeyDispatchDataCodec<RangeChoice> CODEC = KeyDispatchDataCodec.of(RecordCodecBuilder.mapCodec(instance -> instance.group(
			DensityFunction.HOLDER_HELPER_CODEC.fieldOf("input").forGetter(RangeChoice::input),
			Codec.DOUBLE.fieldOf("min_inclusive").forGetter(RangeChoice::minInclusive),
			Codec.DOUBLE.fieldOf("max_exclusive").forGetter(RangeChoice::maxExclusive),
			DensityFunction.HOLDER_HELPER_CODEC.fieldOf("when_in_range").forGetter(RangeChoice::whenInRange),
			DensityFunction.HOLDER_HELPER_CODEC.fieldOf("when_out_of_range").forGetter(RangeChoice::whenOutOfRange)
		).apply(instance, RangeChoice::new)));

		@Override
		public double compute(FunctionContext context) {
			double value = input.compute(context);
			return value >= minInclusive && value < maxExclusive ? whenInRange.compute(context) : whenOutOfRange.compute(context);
		}

		@Override
		public DensityFunction mapAll(Visitor visitor) {
			return visitor.apply(new RangeChoice(input.mapAll(visitor), minInclusive, maxExclusive, whenInRange.mapAll(visitor), whenOutOfRange.mapAll(visitor)));
		}

		@Override
		public double minValue() {
			return Math.min(whenInRange.minValue(), whenOutOfRange.minValue());
		}

		@Override
		public double maxValue() {
			return Math.max(whenInRange.maxValue(), whenOutOfRange.maxValue());
		}

		@Override
		public KeyDispatchDataCodec<? extends DensityFunction> codec() {
			return CODEC;
		}
	}

	/** The noise at the position scaled by xzScale across and yScale up; 0 until the world's state binds the noise. */
	public record Noise(DensityFunction.NoiseHolder noise, double xzScale, double yScale) implements DensityFunction.SimpleFunction {
		/**
		 * Through SimpleFunction, mapAll returns this same noise holder, so no visitor can bind
		 * its noise, and a Noise read from data keeps a null noise and computes 0; Minecraft's
		 * Noise passes the holder to the visitor's visitNoise, which this stub's Visitor lacks.
		 */
		static final KeyDispatchDataCodec<Noise> CODEC = KeyDispatchDataCodec.of(RecordCodecBuilder.mapCodec(instance -> instance.group(
			NormalNoise.NoiseParameters.CODEC.fieldOf("noise").xmap(DensityFunction.NoiseHolder::new, DensityFunction.NoiseHolder::noiseData).forGetter(Noise::noise),
			Codec.DOUBLE.fieldOf("xz_scale").forGetter(Noise::xzScale),
			Codec.DOUBLE.fieldOf("y_scale").forGetter(Noise::yScale)
		).apply(instance, Noise::new)));

		@Override
		public double compute(FunctionContext context) {
			return noise.getValue(context.blockX() * xzScale, context.blockY() * yScale, context.blockZ() * xzScale);
		}

		@Override
		public double minValue() {
			// Fixed at -1 and 1 here; Minecraft's Noise takes its bounds from the noise's own
			// maximum value, which can be larger than 1.
			return -1.0;
		}

		@Override
		public double maxValue() {
			return 1.0;
		}

		@Override
		public KeyDispatchDataCodec<? extends DensityFunction> codec() {
			return CODEC;
		}
	}

	/** The absolute value of a function. */
	public record Abs(DensityFunction input) implements DensityFunction {
		static final KeyDispatchDataCodec<Abs> CODEC = KeyDispatchDataCodec.of(DensityFunction.HOLDER_HELPER_CODEC.fieldOf("argument").xmap(Abs::new, Abs::input));

		@Override
		public double compute(FunctionContext context) {
			return Math.abs(input.compute(context));
		}

		@Override
		public DensityFunction mapAll(Visitor visitor) {
			return visitor.apply(new Abs(input.mapAll(visitor)));
		}

		@Override
		public double minValue() {
			return Math.max(0.0, Math.max(input.minValue(), -input.maxValue()));
		}

		@Override
		public double maxValue() {
			return Math.max(Math.abs(input.minValue()), Math.abs(input.maxValue()));
		}

		@Override
		public KeyDispatchDataCodec<? extends DensityFunction> codec() {
			return CODEC;
		}
	}

	/** A function marked for a cache; a chunk's noise (NoiseChunk) decides what the mark does. */
	public record Marker(Type type, DensityFunction wrapped) implements DensityFunction {
		@Override
		public double compute(FunctionContext context) {
			return wrapped.compute(context);
		}

		@Override
		public DensityFunction mapAll(Visitor visitor) {
			return visitor.apply(new Marker(type, wrapped.mapAll(visitor)));
		}

		@Override
		public double minValue() {
			return wrapped.minValue();
		}

		@Override
		public double maxValue() {
			return wrapped.maxValue();
		}

		@Override
		public KeyDispatchDataCodec<? extends DensityFunction> codec() {
			return type.codec;
		}

		public enum Type implements StringRepresentable {
			/**
			 * Only two markers here; Minecraft's Marker also has flat_cache, cache_2d and
			 * cache_all_in_cell.
			 */
			CacheOnce("cache_once"),
			Interpolated("interpolated");

			final KeyDispatchDataCodec<Marker> codec;
			private final String name;

			Type(String name) {
				this.name = name;
				this.codec = KeyDispatchDataCodec.of(DensityFunction.HOLDER_HELPER_CODEC.fieldOf("argument").xmap(function -> new Marker(this, function), Marker::wrapped));
			}

			@Override
			public String getSerializedName() {
				return name;
			}
		}
	}

	/** A function held by its registry entry, or given inline. */
	public record HolderHolder(Holder<DensityFunction> function) implements DensityFunction {
		@Override
		public double compute(FunctionContext context) {
			return function.value().compute(context);
		}

		@Override
		public DensityFunction mapAll(Visitor visitor) {
			return visitor.apply(new HolderHolder(new Holder.Direct<>(function.value().mapAll(visitor))));
		}

		@Override
		public double minValue() {
			return function.value().minValue();
		}

		@Override
		public double maxValue() {
			return function.value().maxValue();
		}

		@Override
		public KeyDispatchDataCodec<? extends DensityFunction> codec() {
			throw new UnsupportedOperationException("Calling .codec() on HolderHolder");
		}
	}
}
