/*
 * Stand-in for Minecraft's ChunkGenerator: makes a dimension's chunks, written in data with its
 * "type": the biomes from its biome source, the blocks, the surface, the features of its biomes,
 * and the height of a column.
 */
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.QuartPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeResolver;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;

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

	/**
	 * Places the features of the chunk's biomes: step by step, each placed feature that one of them
	 * lists for the step once (biome by biome, in list order), biome-checked, from the chunk's
	 * lowest corner, with a random from the seed, the chunk, the step and the feature's index.
	 */
	public void applyBiomeDecoration(WorldGenLevel level, ChunkAccess chunk) {
		Set<Holder<Biome>> biomes = new LinkedHashSet<>();
		for (LevelChunkSection section : chunk.getSections()) {
			for (int i = 0; i < 64; i++) {
				biomes.add(section.getNoiseBiome(i & 3, i >> 4, (i >> 2) & 3));
			}
		}
		BlockPos origin = new BlockPos(chunk.getPos().getMinBlockX(), chunk.getMinY(), chunk.getPos().getMinBlockZ());
		for (int step = 0; step < GenerationStep.Decoration.values().length; step++) {
			List<PlacedFeature> features = new ArrayList<>();
			for (Holder<Biome> biome : biomes) {
				List<HolderSet<PlacedFeature>> steps = biome.value().getGenerationSettings().features();
				if (step < steps.size()) {
					steps.get(step).stream().map(Holder::value).filter(feature -> features.stream().noneMatch(f -> f == feature)).forEach(features::add);
				}
			}
			for (int index = 0; index < features.size(); index++) {
				long seed = level.getSeed() ^ (chunk.getPos().x() * 341873128712L + chunk.getPos().z() * 132897987541L) ^ (step * 10000L + index);
				features.get(index).placeWithBiomeCheck(level, this, RandomSource.create(seed), origin);
			}
		}
	}

	/**
	 * The nearest chunk, ring by ring out to searchRadius chunks around pos, where a structure set
	 * holding one of the structures starts one, with that structure (the set's first of them); null
	 * when there is none. No structures are remembered as found, so none are skipped.
	 */
	public Pair<BlockPos, Holder<Structure>> findNearestMapStructure(ServerLevel level, HolderSet<Structure> structures, BlockPos pos, int searchRadius, boolean skipKnownStructures) {
		List<StructureSet> sets = level.registryAccess().lookupOrThrow(Registries.STRUCTURE_SET).listElements().map(Holder::value)
			.filter(set -> set.structures().stream().anyMatch(entry -> structures.contains(entry.structure()))).toList();
		int centreX = pos.getX() >> 4;
		int centreZ = pos.getZ() >> 4;
		for (int r = 0; r <= searchRadius && !sets.isEmpty(); r++) {
			Pair<BlockPos, Holder<Structure>> nearest = null;
			long best = Long.MAX_VALUE;
			for (int x = centreX - r; x <= centreX + r; x++) {
				for (int z = centreZ - r; z <= centreZ + r; z++) {
					if (Math.max(Math.abs(x - centreX), Math.abs(z - centreZ)) != r) {
						continue;
					}
					for (StructureSet set : sets) {
						long dx = (x << 4) - pos.getX(), dz = (z << 4) - pos.getZ();
						if (dx * dx + dz * dz < best && set.placement().isStructureChunk(level.getSeed(), x, z)) {
							best = dx * dx + dz * dz;
							nearest = Pair.of(new BlockPos(x << 4, 0, z << 4), set.structures().stream().map(StructureSet.StructureSelectionEntry::structure).filter(structures::contains).findFirst().orElseThrow());
						}
					}
				}
			}
			if (nearest != null) {
				return nearest;
			}
		}
		return null;
	}
}
