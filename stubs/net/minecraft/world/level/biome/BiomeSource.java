/*
 * Stand-in for Minecraft's BiomeSource: where a dimension's biomes come from, written in data with
 * its "type"; the biomes it can give, and the biome at a quart position.
 */
package net.minecraft.world.level.biome;

import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.levelgen.RandomState;

public abstract class BiomeSource {
	public static final Codec<BiomeSource> CODEC = Codec.lazyInitialized(() -> BuiltInRegistries.BIOME_SOURCE.byNameCodec()
		.dispatch("type", BiomeSource::codec, Function.identity()));

	private Set<Holder<Biome>> possibleBiomes;

	protected abstract MapCodec<? extends BiomeSource> codec();

	protected abstract Stream<Holder<Biome>> collectPossibleBiomes();

	public Set<Holder<Biome>> possibleBiomes() {
		if (possibleBiomes == null) {
			possibleBiomes = collectPossibleBiomes().distinct().collect(Collectors.toUnmodifiableSet());
		}
		return possibleBiomes;
	}

	public abstract Holder<Biome> getNoiseBiome(int x, int y, int z, Climate.Sampler sampler);

	/** The biomes of the quart positions of one chunk, from the given climate. */
	public abstract BiomeResolver createResolverForChunk(Climate.Sampler sampler, int minX, int minY, int minZ, int sizeX, int sizeY, int sizeZ);

	/** The biomes of any quart position, from the given climate. */
	public BiomeResolver createResolver(Climate.Sampler sampler) {
		return (x, y, z) -> getNoiseBiome(x, y, z, sampler);
	}

	/** The biomes of any quart position, from the random state's own climate. */
	public BiomeResolver createUncachedResolver(RandomState randomState) {
		return createResolver(randomState.sampler());
	}
}
