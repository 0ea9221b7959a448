/*
 * Stand-in for Minecraft's NoiseBasedChunkGenerator: the blocks of a chunk from its noise
 * settings' router, sampled at every block: the default block where the final density is above 0,
 * the default fluid below the sea level, air above. The surface step turns the default block where
 * the settings' surface rule gives a block into that block, then the top stone of land at or above
 * the sea level into grass. A chunk's biomes come from the climate of its noise; the height of a
 * column from the noise of that column alone.
 */
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class NoiseBasedChunkGenerator extends ChunkGenerator {
	public static final MapCodec<NoiseBasedChunkGenerator> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
		BiomeSource.CODEC.fieldOf("biome_source").forGetter(ChunkGenerator::getBiomeSource),
		NoiseGeneratorSettings.CODEC.fieldOf("settings").forGetter(NoiseBasedChunkGenerator::generatorSettings)
	).apply(instance, NoiseBasedChunkGenerator::new));

	private final Holder<NoiseGeneratorSettings> settings;

	public NoiseBasedChunkGenerator(BiomeSource biomeSource, Holder<NoiseGeneratorSettings> settings) {
		super(biomeSource);
		this.settings = settings;
	}

	public Holder<NoiseGeneratorSettings> generatorSettings() {
		return settings;
	}

	@Override
	protected MapCodec<? extends ChunkGenerator> codec() {
		return CODEC;
	}

	@Override
	public int getSeaLevel() {
		return settings.value().seaLevel();
	}

	@Override
	public int getMinY() {
		return settings.value().noiseSettings().minY();
	}

	@Override
	public int getGenDepth() {
		return settings.value().noiseSettings().height();
	}

	private BlockState state(NoiseChunk noise, int x, int y, int z) {
		NoiseGeneratorSettings settings = this.settings.value();
		if (noise.finalDensity(x, y, z) > 0.0) {
			return settings.defaultBlock();
		}
		return y < settings.seaLevel() ? settings.defaultFluid() : Blocks.AIR.defaultBlockState();
	}

	@Override
	public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState randomState) {
		NoiseChunk noise = new NoiseChunk(1, new ChunkPos(x >> 4, z >> 4), randomState);
		for (int y = getMinY() + getGenDepth() - 1; y >= getMinY(); y--) {
			if (type.isOpaque().test(state(noise, x, y, z))) {
				return y + 1;
			}
		}
		return getMinY();
	}

	@Override
	public void createBiomes(RandomState randomState, ChunkAccess chunk) {
		fillBiomes(chunk, new NoiseChunk(4, chunk.getPos(), randomState).cachedClimateSampler(randomState.router()));
	}

	@Override
	public void fillFromNoise(RandomState randomState, ChunkAccess chunk) {
		NoiseChunk noise = new NoiseChunk(4, chunk.getPos(), randomState);
		int minX = chunk.getPos().getMinBlockX();
		int minZ = chunk.getPos().getMinBlockZ();
		for (int x = minX; x < minX + 16; x++) {
			for (int z = minZ; z < minZ + 16; z++) {
				for (int y = chunk.getMinY(); y <= chunk.getMaxY(); y++) {
					chunk.setBlockState(new BlockPos(x, y, z), state(noise, x, y, z));
				}
			}
		}
		chunk.primeHeightmaps(Heightmap.Types.OCEAN_FLOOR_WG, Heightmap.Types.WORLD_SURFACE_WG);
	}

	@Override
	public void buildSurface(RandomState randomState, ChunkAccess chunk) {
		int minX = chunk.getPos().getMinBlockX();
		int minZ = chunk.getPos().getMinBlockZ();
		NoiseGeneratorSettings settings = this.settings.value();
		for (int x = minX; x < minX + 16; x++) {
			for (int z = minZ; z < minZ + 16; z++) {
				for (int y = chunk.getMinY(), top = chunk.getHeight(Heightmap.Types.WORLD_SURFACE_WG, x, z); y <= top; y++) {
					BlockPos pos = new BlockPos(x, y, z);
					BlockState state = chunk.getBlockState(pos) == settings.defaultBlock() ? settings.surfaceRule().apply(chunk, x, y, z) : null;
					if (state != null) {
						chunk.setBlockState(pos, state);
					}
				}
				BlockPos top = new BlockPos(x, chunk.getHeight(Heightmap.Types.WORLD_SURFACE_WG, x, z), z);
				if (top.getY() >= getSeaLevel() && chunk.getBlockState(top).is(Blocks.STONE)) {
					chunk.setBlockState(top, Blocks.GRASS_BLOCK.defaultBlockState());
				}
			}
		}
	}
}
