/*
 * Stand-in for Minecraft's ChunkGenerator: makes a dimension's chunks, written in data with its
 * "type": the biomes from its biome source, the blocks, the surface, the structures that start in
 * them and their pieces, the features of its biomes, and the height of a column.
 */
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.QuartPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeResolver;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;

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
		fillBiomes(chunk, randomState.sampler());
	}

	/** Fills every quart position of the chunk with its biome from the climate sampler. */
	protected void fillBiomes(ChunkAccess chunk, Climate.Sampler sampler) {
		int minX = QuartPos.fromBlock(chunk.getPos().getMinBlockX());
		int minY = QuartPos.fromBlock(chunk.getMinY());
		int minZ = QuartPos.fromBlock(chunk.getPos().getMinBlockZ());
		int sizeY = QuartPos.fromBlock(chunk.getHeight());
		BiomeResolver resolver = biomeSource.createResolverForChunk(sampler, minX, minY, minZ, 4, sizeY, 4);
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
	 * Places the structures and the features of the chunk's biomes: step by step, first the pieces
	 * of the structures of the step that start in the chunk (a piece here lies within its start's
	 * chunk), then each placed feature that one of the biomes lists for the step once (biome by
	 * biome, in list order), biome-checked, from the chunk's lowest corner, with a random from the
	 * seed, the chunk, the step and the feature's index.
	 */
	public void applyBiomeDecoration(WorldGenLevel level, ChunkAccess chunk) {
		Set<Holder<Biome>> biomes = new LinkedHashSet<>();
		for (LevelChunkSection section : chunk.getSections()) {
			for (int i = 0; i < 64; i++) {
				biomes.add(section.getNoiseBiome(i & 3, i >> 4, (i >> 2) & 3));
			}
		}
		BlockPos origin = new BlockPos(chunk.getPos().getMinBlockX(), chunk.getMinY(), chunk.getPos().getMinBlockZ());
		BoundingBox chunkBox = new BoundingBox(origin.getX(), chunk.getMinY(), origin.getZ(), origin.getX() + 15, chunk.getMaxY(), origin.getZ() + 15);
		for (int step = 0; step < GenerationStep.Decoration.values().length; step++) {
			for (Map.Entry<Structure, StructureStart> start : chunk.getAllStarts().entrySet()) {
				if (start.getKey().step().ordinal() == step) {
					start.getValue().placeInChunk(level, chunkBox);
				}
			}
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

	/** Starts in the chunk the structure that each structure set whose placement picks it starts there. */
	public void createStructures(RegistryAccess registries, RandomState randomState, ChunkAccess chunk, long seed) {
		registries.lookupOrThrow(Registries.STRUCTURE_SET).listElements().map(Holder::value)
			.map(set -> startOf(set, randomState, chunk.getPos(), chunk, seed)).filter(start -> start != null)
			.forEach(start -> chunk.setStartForStructure(start.getFirst().value(), start.getSecond()));
	}

	/**
	 * The structure that the set starts in the chunk, with its start; null when its placement does
	 * not pick the chunk or no structure's start is valid there. One of the set's structures is
	 * drawn by weight (with a random from the seed and the chunk), the next one drawn when its start
	 * is not valid (its biome is not at the chunk).
	 */
	private Pair<Holder<Structure>, StructureStart> startOf(StructureSet set, RandomState randomState, ChunkPos pos, LevelHeightAccessor heights, long seed) {
		if (!set.placement().isStructureChunk(seed, pos.x(), pos.z())) {
			return null;
		}
		List<StructureSet.StructureSelectionEntry> left = new ArrayList<>(set.structures());
		RandomSource random = RandomSource.create(seed ^ (pos.x() * 341873128712L + pos.z() * 132897987541L));
		while (!left.isEmpty()) {
			int pick = random.nextInt(left.stream().mapToInt(StructureSet.StructureSelectionEntry::weight).sum());
			StructureSet.StructureSelectionEntry entry = left.getFirst();
			for (StructureSet.StructureSelectionEntry e : left) {
				entry = e;
				if ((pick -= e.weight()) < 0) {
					break;
				}
			}
			StructureStart start = entry.structure().value().generate(this, randomState, pos, heights);
			if (start.isValid()) {
				return Pair.of(entry.structure(), start);
			}
			left.remove(entry);
		}
		return null;
	}

	/**
	 * The nearest start of one of the structures (its chunk's corner at y 0, and the structure):
	 * for each structure set holding one of them, ring by ring of its placement's regions out to
	 * searchRadius regions around pos, the start in the chunk each region picks (worked out as the
	 * chunk would make it, without making the chunk), until a ring finds one; null when none is
	 * found. No structures are remembered as found, so none are skipped.
	 */
	public Pair<BlockPos, Holder<Structure>> findNearestMapStructure(ServerLevel level, HolderSet<Structure> structures, BlockPos pos, int searchRadius, boolean skipKnownStructures) {
		Pair<BlockPos, Holder<Structure>> nearest = null;
		long best = Long.MAX_VALUE;
		for (StructureSet set : level.registryAccess().lookupOrThrow(Registries.STRUCTURE_SET).listElements().map(Holder::value).toList()) {
			if (!(set.placement() instanceof RandomSpreadStructurePlacement spread) || set.structures().stream().noneMatch(entry -> structures.contains(entry.structure()))) {
				continue;
			}
			int regionX = Math.floorDiv(pos.getX() >> 4, spread.spacing());
			int regionZ = Math.floorDiv(pos.getZ() >> 4, spread.spacing());
			boolean found = false;
			for (int r = 0; r <= searchRadius && !found; r++) {
				for (int x = regionX - r; x <= regionX + r; x++) {
					for (int z = regionZ - r; z <= regionZ + r; z++) {
						if (Math.max(Math.abs(x - regionX), Math.abs(z - regionZ)) != r) {
							continue;
						}
						ChunkPos chunk = spread.getPotentialStructureChunk(level.getSeed(), x * spread.spacing(), z * spread.spacing());
						Pair<Holder<Structure>, StructureStart> start = startOf(set, level.getChunkSource().randomState(), chunk, level, level.getSeed());
						if (start != null && structures.contains(start.getFirst())) {
							found = true;
							long dx = chunk.getMinBlockX() - pos.getX(), dz = chunk.getMinBlockZ() - pos.getZ();
							if (dx * dx + dz * dz < best) {
								best = dx * dx + dz * dz;
								nearest = Pair.of(new BlockPos(chunk.getMinBlockX(), 0, chunk.getMinBlockZ()), start.getFirst());
							}
						}
					}
				}
			}
		}
		return nearest;
	}
}
