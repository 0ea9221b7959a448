/*
 * Makes the noises the generator is built from. The fractal noises (perlin, simplex, cubic,
 * ridge, cells) sum octaves of one basis and give values in 0..1; the other methods combine or
 * reshape noises.
 */
package telrero.reterraforged.world.worldgen.noise.module;

import telrero.reterraforged.world.worldgen.noise.NoiseUtil;
import telrero.reterraforged.world.worldgen.noise.domain.Domain;

public final class Noises {
	// the eight unit directions of the gradient noises
	private static final float[] GX = { 1.0F, 0.70710677F, 0.0F, -0.70710677F, -1.0F, -0.70710677F, 0.0F, 0.70710677F };
	private static final float[] GZ = { 0.0F, 0.70710677F, 1.0F, 0.70710677F, 0.0F, -0.70710677F, -1.0F, -0.70710677F };
	private static final float SKEW = 0.36602542F;
	private static final float UNSKEW = 0.21132487F;

	private Noises() {
	}

	/** One octave of a fractal: about -1..1 at a point of lattice space. */
	private interface Basis {
		float sample(float x, float z, int seed);
	}

	public static Noise perlin(int seed, int scale, int octaves) {
		return perlin(seed, scale, octaves, 0.5F, 2.0F);
	}

	public static Noise perlin(int seed, int scale, int octaves, float gain, float lacunarity) {
		return fractal(Noises::gradient, seed, scale, octaves, gain, lacunarity);
	}

	public static Noise simplex(int seed, int scale, int octaves, float gain, float lacunarity) {
		return fractal(Noises::simplex, seed, scale, octaves, gain, lacunarity);
	}

	public static Noise cubic(int seed, int scale, int octaves, float gain, float lacunarity) {
		return fractal(Noises::cubic, seed, scale, octaves, gain, lacunarity);
	}

	/** Sharp crests where the gradient noise crosses zero. */
	public static Noise ridge(int seed, int scale, int octaves) {
		return fractal((x, z, s) -> {
			float ridge = 1.0F - Math.abs(gradient(x, z, s));
			return ridge * ridge * 2.0F - 1.0F;
		}, seed, scale, octaves, 0.5F, 2.0F);
	}

	/** 1 at the jittered point of each cell of the lattice, falling to 0 a cell away from it. */
	public static Noise cells(int seed, int scale) {
		return fractal((x, z, s) -> {
			int cx = NoiseUtil.floor(x);
			int cz = NoiseUtil.floor(z);
			float nearest = Float.MAX_VALUE;
			for (int i = -1; i <= 1; i++) {
				for (int j = -1; j <= 1; j++) {
					int hash = NoiseUtil.hash(s, cx + i, cz + j);
					float dx = cx + i + 0.15F + 0.7F * NoiseUtil.unit(hash) - x;
					float dz = cz + j + 0.15F + 0.7F * NoiseUtil.unit(NoiseUtil.hash(s + 1, cx + i, cz + j)) - z;
					nearest = Math.min(nearest, dx * dx + dz * dz);
				}
			}
			return 1.0F - 2.0F * Math.min(1.0F, (float) Math.sqrt(nearest));
		}, seed, scale, 1, 0.5F, 2.0F);
	}

	public static Noise constant(float value) {
		return (x, z, seed) -> value;
	}

	public static Noise add(Noise a, Noise b) {
		return (x, z, seed) -> a.compute(x, z, seed) + b.compute(x, z, seed);
	}

	public static Noise mul(Noise noise, float factor) {
		return (x, z, seed) -> noise.compute(x, z, seed) * factor;
	}

	public static Noise pow(Noise noise, float power) {
		return (x, z, seed) -> (float) Math.pow(noise.compute(x, z, seed), power);
	}

	/** Steps of equal height, with smooth risers between them. */
	public static Noise terrace(Noise noise, int steps) {
		return (x, z, seed) -> {
			float value = noise.compute(x, z, seed) * steps;
			int step = NoiseUtil.floor(value);
			return (step + NoiseUtil.smooth(NoiseUtil.smooth(value - step))) / steps;
		};
	}

	public static Noise warp(Noise noise, Domain domain) {
		return (x, z, seed) -> {
			long warped = domain.warp(x, z, seed);
			return noise.compute(Domain.offsetX(warped), Domain.offsetZ(warped), seed);
		};
	}

	private static Noise fractal(Basis basis, int seed, int scale, int octaves, float gain, float lacunarity) {
		float frequency = 1.0F / Math.max(1, scale);
		float total = 0.0F;
		float amplitude = 1.0F;
		for (int i = 0; i < octaves; i++) {
			total += amplitude;
			amplitude *= gain;
		}
		// the sum of the amplitudes brings the octaves back into -1..1
		float norm = total > 0.0F ? 0.5F / total : 0.0F;
		return (x, z, s) -> {
			float sum = 0.0F;
			float amp = 1.0F;
			float fx = x * frequency;
			float fz = z * frequency;
			for (int i = 0; i < octaves; i++) {
				sum += basis.sample(fx, fz, seed + s + i * 0x3B) * amp;
				amp *= gain;
				fx *= lacunarity;
				fz *= lacunarity;
			}
			return NoiseUtil.clamp(0.5F + sum * norm, 0.0F, 1.0F);
		};
	}

	private static float gradient(float x, float z, int seed) {
		int x0 = NoiseUtil.floor(x);
		int z0 = NoiseUtil.floor(z);
		// the fraction comes from the float itself: past the int range x0 stops, the float does not
		float fx = x - (float) Math.floor(x);
		float fz = z - (float) Math.floor(z);
		float u = fx * fx * fx * (fx * (fx * 6.0F - 15.0F) + 10.0F);
		float v = fz * fz * fz * (fz * (fz * 6.0F - 15.0F) + 10.0F);
		float a = dot(NoiseUtil.hash(seed, x0, z0), fx, fz);
		float b = dot(NoiseUtil.hash(seed, x0 + 1, z0), fx - 1.0F, fz);
		float c = dot(NoiseUtil.hash(seed, x0, z0 + 1), fx, fz - 1.0F);
		float d = dot(NoiseUtil.hash(seed, x0 + 1, z0 + 1), fx - 1.0F, fz - 1.0F);
		return NoiseUtil.lerp(NoiseUtil.lerp(a, b, u), NoiseUtil.lerp(c, d, u), v) * 1.4142135F;
	}

	private static float simplex(float x, float z, int seed) {
		float skew = (x + z) * SKEW;
		int i = NoiseUtil.floor(x + skew);
		int j = NoiseUtil.floor(z + skew);
		float unskew = (i + j) * UNSKEW;
		float x0 = x - (i - unskew);
		float z0 = z - (j - unskew);
		int i1 = x0 > z0 ? 1 : 0;
		int j1 = 1 - i1;
		float sum = corner(NoiseUtil.hash(seed, i, j), x0, z0)
			+ corner(NoiseUtil.hash(seed, i + i1, j + j1), x0 - i1 + UNSKEW, z0 - j1 + UNSKEW)
			+ corner(NoiseUtil.hash(seed, i + 1, j + 1), x0 - 1.0F + 2.0F * UNSKEW, z0 - 1.0F + 2.0F * UNSKEW);
		return sum * 99.0F;
	}

	private static float corner(int hash, float x, float z) {
		float t = 0.5F - x * x - z * z;
		return t <= 0.0F ? 0.0F : t * t * t * t * dot(hash, x, z);
	}

	private static float cubic(float x, float z, int seed) {
		int x0 = NoiseUtil.floor(x);
		int z0 = NoiseUtil.floor(z);
		float fx = x - x0;
		float fz = z - z0;
		float[] rows = new float[4];
		for (int j = 0; j < 4; j++) {
			int row = z0 + j - 1;
			rows[j] = spline(value(seed, x0 - 1, row), value(seed, x0, row), value(seed, x0 + 1, row), value(seed, x0 + 2, row), fx);
		}
		return spline(rows[0], rows[1], rows[2], rows[3], fz);
	}

	private static float value(int seed, int x, int z) {
		return NoiseUtil.unit(NoiseUtil.hash(seed, x, z)) * 2.0F - 1.0F;
	}

	// the cubic through b and c whose slopes there point from a to c and from b to d
	private static float spline(float a, float b, float c, float d, float t) {
		return b + 0.5F * t * (c - a + t * (2.0F * a - 5.0F * b + 4.0F * c - d + t * (3.0F * (b - c) + d - a)));
	}

	private static float dot(int hash, float x, float z) {
		int i = hash & 7;
		return GX[i] * x + GZ[i] * z;
	}
}
