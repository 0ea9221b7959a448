/*
 * Stand-in for Minecraft's ChunkGenerator: makes a dimension's chunks, written in data with its
 * "type": the biomes from its biome source, the blocks, the surface, and the height of a column.
 */
package net.minecraft.world.level.chunk;

import java.util.function.Function;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.QuartPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.BiomeResolver;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

public abstract class ChunkGenerator {
	public static final Codec<ChunkGenerator> CODEC = Codec.lazyInitialized(() -> BuiltInRegistries.CHUNK_GENERATOR.byNameCodec()
		.dispatch("type", ChunkGenerator::codec, Function.identity()));

	protected final BiomeSource biomeSource;

	protected ChunkGenerator(BiomeSource biomeSource) {
		this.biomeSource = biomeSource;
	}

	protected abstract MapCodec<? extends ChunkGenerator> codec();

	public BiomeSource getBiomeSource() {
		return biomeSource;
	}

	public abstract int getSeaLevel();

	public abstract int getMinY();

	public abstract int getGenDepth();

	/** The first free y above the topmost block the heightmap type counts, before the chunk is made. */
	public abstract int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState randomState);

	/** Fills every quart position of the chunk with its biome. */
	public void createBiomes(RandomState randomState, ChunkAccess chunk) {
		int minX = QuartPos.fromBlock(chunk.getPos().getMinBlockX());
		int minY = QuartPos.fromBlock(chunk.getMinY());
		int minZ = QuartPos.fromBlock(chunk.getPos().getMinBlockZ());
		int sizeY = QuartPos.fromBlock(chunk.getHeight());
		BiomeResolver resolver = biomeSource.createResolverForChunk(randomState.sampler(), minX, minY, minZ, 4, sizeY, 4);
		for (int y = minY; y < minY + sizeY; y++) {
			for (int x = minX; x < minX + 4; x++) {
				for (int z = minZ; z < minZ + 4; z++) {
					chunk.setNoiseBiome(x, y, z, resolver.getNoiseBiome(x, y, z));
				}
			}
		}
	}

	public abstract void fillFromNoise(RandomState randomState, ChunkAccess chunk);

	public abstract void buildSurface(RandomState randomState, ChunkAccess chunk);
}
