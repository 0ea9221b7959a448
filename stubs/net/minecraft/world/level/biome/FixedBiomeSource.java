/* Stand-in for Minecraft's FixedBiomeSource: one biome everywhere. */
package net.minecraft.world.level.biome;

import java.util.stream.Stream;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Holder;

/**
 * Unlike the game's class, it offers no biome searches near a position, only these lookups.
 */
public class FixedBiomeSource extends BiomeSource {
	public static final MapCodec<FixedBiomeSource> CODEC = Biome.CODEC.fieldOf("biome").xmap(FixedBiomeSource::new, source -> source.biome);

	private final Holder<Biome> biome;

	public FixedBiomeSource(Holder<Biome> biome) {
		this.biome = biome;
	}

	@Override
	protected MapCodec<? extends BiomeSource> codec() {
		return CODEC;
	}

	@Override
	protected Stream<Holder<Biome>> collectPossibleBiomes() {
		return Stream.of(biome);
	}

	@Override
	public Holder<Biome> getNoiseBiome(int x, int y, int z, Climate.Sampler sampler) {
		return biome;
	}

	@Override
	public BiomeResolver createResolverForChunk(Climate.Sampler sampler, int minX, int minY, int minZ, int sizeX, int sizeY, int sizeZ) {
		return (x, y, z) -> biome;
	}
}
