/*
 * A fractal noise as data: its basis (perlin, simplex, cubic or ridge), own seed, scale, octaves,
 * gain and lacunarity, and whether it is seeded, that is whether the seed a user hands it (the
 * world's, through RTFRandomState.seed) is added to its own; an unseeded one is the same in every
 * world.
 */
package telrero.reterraforged.world.worldgen.noise.module;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

public record FractalNoise(Basis basis, int seed, int scale, int octaves, float gain, float lacunarity, boolean seeded, Noise noise) implements Noise {
	public static final Codec<FractalNoise> CODEC = RecordCodecBuilder.create(instance -> instance.group(
		Basis.CODEC.fieldOf("basis").forGetter(FractalNoise::basis),
		Codec.INT.fieldOf("seed").forGetter(FractalNoise::seed),
		Codec.intRange(1, Integer.MAX_VALUE).fieldOf("scale").forGetter(FractalNoise::scale),
		Codec.intRange(1, 16).fieldOf("octaves").forGetter(FractalNoise::octaves),
		Codec.FLOAT.fieldOf("gain").forGetter(FractalNoise::gain),
		Codec.FLOAT.fieldOf("lacunarity").forGetter(FractalNoise::lacunarity),
		Codec.BOOL.fieldOf("seeded").forGetter(FractalNoise::seeded)
	).apply(instance, FractalNoise::new));

	public FractalNoise(Basis basis, int seed, int scale, int octaves, float gain, float lacunarity, boolean seeded) {
		this(basis, seed, scale, octaves, gain, lacunarity, seeded, basis.make(seed, scale, octaves, gain, lacunarity));
	}

	@Override
	public float compute(float x, float z, int seed) {
		return this.noise.compute(x, z, this.seeded ? seed : 0);
	}

	public enum Basis implements StringRepresentable {
		PERLIN,
		SIMPLEX,
		CUBIC,
		RIDGE;

		public static final Codec<Basis> CODEC = StringRepresentable.fromEnum(Basis::values);

		private Noise make(int seed, int scale, int octaves, float gain, float lacunarity) {
			return switch (this) {
				case PERLIN -> Noises.perlin(seed, scale, octaves, gain, lacunarity);
				case SIMPLEX -> Noises.simplex(seed, scale, octaves, gain, lacunarity);
				case CUBIC -> Noises.cubic(seed, scale, octaves, gain, lacunarity);
				case RIDGE -> Noises.ridge(seed, scale, octaves);
			};
		}

		@Override
		public String getSerializedName() {
			return name().toLowerCase(Locale.ROOT);
		}
	}
}
