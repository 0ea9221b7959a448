/*
 * Stand-in for Minecraft's MultiNoiseBiomeSource: the biome whose climate ranges lie nearest to the
 * climate sampled at a position, from a parameter list of the registry (its "preset").
 */
package net.minecraft.world.level.biome;

import java.util.stream.Stream;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.Holder;

public class MultiNoiseBiomeSource extends BiomeSource {
	/**
	 * Only the "preset" form is read; Minecraft also accepts an inline "biomes" list of climate
	 * ranges in its place.
	 */
	public static final MapCodec<MultiNoiseBiomeSource> CODEC = MultiNoiseBiomeSourceParameterList.CODEC.fieldOf("preset")
		.xmap(MultiNoiseBiomeSource::new, source -> source.preset);

	private final Holder<MultiNoiseBiomeSourceParameterList> preset;

	public MultiNoiseBiomeSource(Holder<MultiNoiseBiomeSourceParameterList> preset) {
		this.preset = preset;
	}

	public Climate.ParameterList<Holder<Biome>> parameters() {
		return preset.value().parameters();
	}

	@Override
	protected MapCodec<? extends BiomeSource> codec() {
		return CODEC;
	}

	@Override
	protected Stream<Holder<Biome>> collectPossibleBiomes() {
		return parameters().values().stream().map(Pair::getSecond);
	}

	@Override
	public Holder<Biome> getNoiseBiome(int x, int y, int z, Climate.Sampler sampler) {
		return getNoiseBiome(sampler.sample(x, y, z));
	}

	public Holder<Biome> getNoiseBiome(Climate.TargetPoint target) {
		return parameters().findValue(target);
	}

	@Override
	public BiomeResolver createResolverForChunk(Climate.Sampler sampler, int minX, int minY, int minZ, int sizeX, int sizeY, int sizeZ) {
		return (x, y, z) -> getNoiseBiome(x, y, z, sampler);
	}
}
