/*
 * Stand-in for Minecraft's NormalNoise: a smooth noise of octaves over 3D space, its parameters
 * (the first octave's power of two and each octave's amplitude) read from the game's noise data.
 * The noise here is a plain gradient noise of its own, seeded from the world's seed and the
 * noise's name, each octave twice the frequency and half the weight of the one before; its values
 * stay within -1..1.
 */
package net.minecraft.world.level.levelgen.synth;

import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryFileCodec;

public final class NormalNoise {
	private final long seed;
	private final NoiseParameters parameters;
	private final double total;

	private NormalNoise(long seed, NoiseParameters parameters) {
		this.seed = seed;
		this.parameters = parameters;
		double total = 0.0;
		for (int i = 0; i < parameters.amplitudes().size(); i++) {
			total += Math.abs(parameters.amplitudes().get(i)) / (1 << i);
		}
		this.total = total;
	}

	public static NormalNoise create(long seed, String name, NoiseParameters parameters) {
		return new NormalNoise(seed * 0x9E3779B97F4A7C15L + name.hashCode(), parameters);
	}

	public double getValue(double x, double y, double z) {
		double value = 0.0;
		for (int i = 0; i < parameters.amplitudes().size(); i++) {
			double amplitude = parameters.amplitudes().get(i);
			if (amplitude != 0.0) {
				double frequency = Math.scalb(1.0, parameters.firstOctave() + i);
				long octave = seed + i * 0x632BE59BD9B4E019L;
				double offset = (octave >>> 40) / (double) (1 << 24);
				value += amplitude / (1 << i) * gradient(octave, x * frequency + offset, y * frequency + offset, z * frequency + offset);
			}
		}
		return total == 0.0 ? 0.0 : value / total;
	}

	/** Gradient noise at one point: the eased blend of the dot products with its cell's corners' gradients. */
	private static double gradient(long seed, double x, double y, double z) {
		int x0 = (int) Math.floor(x), y0 = (int) Math.floor(y), z0 = (int) Math.floor(z);
		double fx = x - x0, fy = y - y0, fz = z - z0;
		double u = ease(fx), v = ease(fy), w = ease(fz);
		double value = 0.0;
		for (int corner = 0; corner < 8; corner++) {
			int cx = corner & 1, cy = corner >> 1 & 1, cz = corner >> 2;
			double weight = (cx == 0 ? 1 - u : u) * (cy == 0 ? 1 - v : v) * (cz == 0 ? 1 - w : w);
			value += weight * dot(seed, x0 + cx, y0 + cy, z0 + cz, fx - cx, fy - cy, fz - cz);
		}
		return Math.clamp(value, -1.0, 1.0);
	}

	private static double ease(double t) {
		return t * t * t * (t * (t * 6 - 15) + 10);
	}

	/** The offset's dot product with the corner's gradient, one of the 12 to the cube's edges. */
	private static double dot(long seed, int x, int y, int z, double dx, double dy, double dz) {
		long h = seed ^ x * 0x9E3779B97F4A7C15L ^ y * 0xC2B2AE3D27D4EB4FL ^ z * 0x165667B19E3779F9L;
		h = (h ^ h >>> 31) * 0xBF58476D1CE4E5B9L;
		int g = (int) ((h >>> 33) % 12);
		double a = g < 8 ? dx : dy;
		double b = g < 4 ? dy : dz;
		return ((g & 1) == 0 ? a : -a) + ((g & 2) == 0 ? b : -b);
	}

	public record NoiseParameters(int firstOctave, List<Double> amplitudes) {
		public static final Codec<NoiseParameters> DIRECT_CODEC = RecordCodecBuilder.create(instance -> instance.group(
			Codec.INT.fieldOf("firstOctave").forGetter(NoiseParameters::firstOctave),
			Codec.DOUBLE.listOf().fieldOf("amplitudes").forGetter(NoiseParameters::amplitudes)
		).apply(instance, NoiseParameters::new));
		public static final Codec<Holder<NoiseParameters>> CODEC = RegistryFileCodec.create(Registries.NOISE, DIRECT_CODEC);
	}
}
