/*
 * Stand-in for Minecraft's Climate: the six climate values of a position (temperature, humidity,
 * continentalness, erosion, depth, weirdness), kept as whole numbers 10000 times the value; the
 * ranges of them that a biome is placed at; the list that finds the biome whose ranges lie
 * nearest to a position's values; and the sampler that reads the values from density functions.
 */
package net.minecraft.world.level.biome;

import java.util.List;

import com.mojang.datafixers.util.Pair;

import net.minecraft.core.QuartPos;
import net.minecraft.world.level.levelgen.densityfunction.DensitySampler;

public final class Climate {
	private static final float QUANTIZATION_FACTOR = 10000.0F;

	private Climate() {}

	public static long quantizeCoord(float coord) {
		return (long) (coord * QUANTIZATION_FACTOR);
	}

	public static float unquantizeCoord(long coord) {
		return coord / QUANTIZATION_FACTOR;
	}

	public static TargetPoint target(float temperature, float humidity, float continentalness, float erosion, float depth, float weirdness) {
		return new TargetPoint(quantizeCoord(temperature), quantizeCoord(humidity), quantizeCoord(continentalness), quantizeCoord(erosion), quantizeCoord(depth), quantizeCoord(weirdness));
	}

	public static ParameterPoint parameters(Parameter temperature, Parameter humidity, Parameter continentalness, Parameter erosion, Parameter depth, Parameter weirdness, float offset) {
		return new ParameterPoint(temperature, humidity, continentalness, erosion, depth, weirdness, quantizeCoord(offset));
	}

	public record TargetPoint(long temperature, long humidity, long continentalness, long erosion, long depth, long weirdness) {
	}

	/** A range of one climate value. */
	public record Parameter(long min, long max) {
		public static Parameter point(float value) {
			return span(value, value);
		}

		public static Parameter span(float min, float max) {
			return new Parameter(quantizeCoord(min), quantizeCoord(max));
		}

		/** How far a value lies outside the range. */
		public long distance(long value) {
			return value < min ? min - value : value > max ? value - max : 0L;
		}
	}

	/** The ranges a biome is placed at, and how much farther it counts (offset). */
	public record ParameterPoint(Parameter temperature, Parameter humidity, Parameter continentalness, Parameter erosion, Parameter depth, Parameter weirdness, long offset) {
		long fitness(TargetPoint point) {
			return square(temperature.distance(point.temperature())) + square(humidity.distance(point.humidity()))
				+ square(continentalness.distance(point.continentalness())) + square(erosion.distance(point.erosion()))
				+ square(depth.distance(point.depth())) + square(weirdness.distance(point.weirdness())) + square(offset);
		}

		private static long square(long value) {
			return value * value;
		}
	}

	/** Values placed at climate ranges. */
	public static class ParameterList<T> {
		private final List<Pair<ParameterPoint, T>> values;

		public ParameterList(List<Pair<ParameterPoint, T>> values) {
			this.values = List.copyOf(values);
		}

		public List<Pair<ParameterPoint, T>> values() {
			return values;
		}

		/** The value whose ranges lie nearest to the point; the first of equals. */
		public T findValue(TargetPoint point) {
			Pair<ParameterPoint, T> best = values.getFirst();
			long fitness = best.getFirst().fitness(point);
			for (Pair<ParameterPoint, T> value : values) {
				long f = value.getFirst().fitness(point);
				if (f < fitness) {
					best = value;
					fitness = f;
				}
			}
			return best.getSecond();
		}
	}

	/** Reads the six values at a quart position from the density samplers. */
	public static class Sampler {
		private final DensitySampler.Bound temperature;
		private final DensitySampler.Bound humidity;
		private final DensitySampler.Bound continentalness;
		private final DensitySampler.Bound erosion;
		private final DensitySampler.Bound depth;
		private final DensitySampler.Bound weirdness;

		public Sampler(DensitySampler.Bound temperature, DensitySampler.Bound humidity, DensitySampler.Bound continentalness, DensitySampler.Bound erosion, DensitySampler.Bound depth, DensitySampler.Bound weirdness) {
			this.temperature = temperature;
			this.humidity = humidity;
			this.continentalness = continentalness;
			this.erosion = erosion;
			this.depth = depth;
			this.weirdness = weirdness;
		}

		public TargetPoint sample(int quartX, int quartY, int quartZ) {
			int x = QuartPos.toBlock(quartX);
			int y = QuartPos.toBlock(quartY);
			int z = QuartPos.toBlock(quartZ);
			return target((float) temperature.sampleValue(x, y, z), (float) humidity.sampleValue(x, y, z), (float) continentalness.sampleValue(x, y, z),
				(float) erosion.sampleValue(x, y, z), (float) depth.sampleValue(x, y, z), (float) weirdness.sampleValue(x, y, z));
		}
	}
}
