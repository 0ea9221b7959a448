/*
 * Stand-in for Minecraft's ChunkAccess: a chunk's blocks and biomes by section, its heightmaps, and
 * the status it is generated up to, and the structures that start in it.
 */
package net.minecraft.world.level.chunk;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class ChunkAccess implements BlockGetter {
	private static final Logger LOGGER = LoggerFactory.getLogger(ChunkAccess.class);
	private final ChunkPos pos;
	private final int minY;
	private final int height;
	private final LevelChunkSection[] sections;
	private final Map<Heightmap.Types, Heightmap> heightmaps = new EnumMap<>(Heightmap.Types.class);
	private volatile ChunkStatus status = ChunkStatus.EMPTY;

	public ChunkAccess(ChunkPos pos, LevelHeightAccessor heights) {
		this.pos = pos;
		this.minY = heights.getMinY();
		this.height = heights.getHeight();
		this.sections = new LevelChunkSection[height >> 4];
		for (int i = 0; i < sections.length; i++) {
			sections[i] = new LevelChunkSection();
		}
	}

	public ChunkPos getPos() {
		return pos;
	}

	@Override
	public int getMinY() {
		return minY;
	}

	@Override
	public int getHeight() {
		return height;
	}

	public LevelChunkSection[] getSections() {
		return sections;
	}

	public ChunkStatus getPersistedStatus() {
		return status;
	}

	public void setPersistedStatus(ChunkStatus status) {
		this.status = status;
	}

	/** The block at a position, its x and z taken within the chunk; outside the height range air. */
	public BlockState getBlockState(BlockPos pos) {
		int y = pos.getY() - minY;
		if (y < 0 || y >= height) {
			return Blocks.AIR.defaultBlockState();
		}
		return sections[y >> 4].getBlockState(pos.getX() & 15, y & 15, pos.getZ() & 15);
	}

	/** Sets the block, and keeps the heightmaps made so far (the terrain's _WG ones only until the surface is made). */
	public void setBlockState(BlockPos pos, BlockState state) {
		int y = pos.getY() - minY;
		sections[y >> 4].setBlockState(pos.getX() & 15, y & 15, pos.getZ() & 15, state);
		boolean terrain = !status.isOrAfter(ChunkStatus.SURFACE);
		heightmaps.forEach((type, heightmap) -> {
			if (terrain || !type.isWorldgen()) {
				heightmap.update(pos.getX() & 15, pos.getY(), pos.getZ() & 15, state);
			}
		});
	}

	/** Marks a block to be updated once the chunk is in the world; these chunks keep no such marks. */
	public void markPosForPostprocessing(BlockPos pos) {
		LOGGER.warn("Trying to mark a block for PostProcessing @ {}, but this operation is not supported.", pos);
	}

	/** The biome at quart coordinates, its x and z taken within the chunk and y kept in range. */
	public Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ) {
		int y = Math.clamp(quartY - (minY >> 2), 0, (height >> 2) - 1);
		return sections[y >> 2].getNoiseBiome(quartX & 3, y & 3, quartZ & 3);
	}

	public void setNoiseBiome(int quartX, int quartY, int quartZ, Holder<Biome> biome) {
		int y = quartY - (minY >> 2);
		sections[y >> 2].setNoiseBiome(quartX & 3, y & 3, quartZ & 3, biome);
	}

	/** The y of the topmost block the heightmap counts, at local coordinates; computed when missing. */
	public int getHeight(Heightmap.Types type, int x, int z) {
		return heightmaps.computeIfAbsent(type, t -> new Heightmap(this, t)).getFirstAvailable(x & 15, z & 15) - 1;
	}

	/** Computes the heightmaps of the given types from the blocks. */
	public void primeHeightmaps(Heightmap.Types... types) {
		for (Heightmap.Types type : types) {
			heightmaps.put(type, new Heightmap(this, type));
		}
	}

	private final Map<Structure, StructureStart> structureStarts = new ConcurrentHashMap<>();

	/** The structures that start in this chunk, with their starts. */
	public Map<Structure, StructureStart> getAllStarts() {
		return structureStarts;
	}

	/** The start of the structure in this chunk, or null. */
	public StructureStart getStartForStructure(Structure structure) {
		return structureStarts.get(structure);
	}

	public void setStartForStructure(Structure structure, StructureStart start) {
		structureStarts.put(structure, start);
	}
}
