/*
 * Stand-in for Minecraft's ClientLevel: a level as a client shows it, the chunks the server has
 * sent it (their blocks and biomes read as they are), its sea level, and the sections it must draw again.
 */
package net.minecraft.client.multiplayer;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;

public class ClientLevel extends Level implements BlockGetter {
	private final ClientChunkCache chunkSource = new ClientChunkCache();
	private final Set<Long> dirtySections = ConcurrentHashMap.newKeySet();
	private final DimensionType dimensionType;
	private final int seaLevel;

	public ClientLevel(ResourceKey<Level> dimension, DimensionType dimensionType, int seaLevel) {
		super(dimension);
		this.dimensionType = dimensionType;
		this.seaLevel = seaLevel;
	}

	@Override
	public int getSeaLevel() {
		return seaLevel;
	}

	/** Above the topmost block that the heightmap counts, in a chunk the client has; the bottom elsewhere. */
	@Override
	public int getHeight(Heightmap.Types type, int x, int z) {
		ChunkAccess chunk = chunkSource.chunks.get(new ChunkPos(x >> 4, z >> 4));
		return chunk == null ? getMinY() : chunk.getHeight(type, x, z) + 1;
	}

	/** The biome at a position of a chunk the client has. */
	@Override
	public Holder<Biome> getBiome(BlockPos pos) {
		return chunkSource.chunks.get(new ChunkPos(pos.getX() >> 4, pos.getZ() >> 4)).getNoiseBiome(QuartPos.fromBlock(pos.getX()), QuartPos.fromBlock(pos.getY()), QuartPos.fromBlock(pos.getZ()));
	}

	/** The client shares its integrated server's registries. */
	@Override
	public RegistryAccess registryAccess() {
		return Minecraft.getInstance().getSingleplayerServer().registryAccess();
	}

	/** Rain as on the server's level of this dimension (the weather is not sent over the connection). */
	@Override
	public boolean isRaining() {
		return Minecraft.getInstance().getSingleplayerServer().getLevel(dimension()).isRaining();
	}

	@Override
	public boolean isClientSide() {
		return true;
	}

	public ClientChunkCache getChunkSource() {
		return chunkSource;
	}

	@Override
	public int getMinY() {
		return dimensionType.minY();
	}

	@Override
	public int getHeight() {
		return dimensionType.height();
	}

	/** The block in a chunk the client has; air elsewhere. */
	@Override
	public BlockState getBlockState(BlockPos pos) {
		ChunkAccess chunk = chunkSource.chunks.get(new ChunkPos(pos.getX() >> 4, pos.getZ() >> 4));
		return chunk == null ? Blocks.AIR.defaultBlockState() : chunk.getBlockState(pos);
	}

	/** Marks the sections between the two section positions (inclusive) to be drawn again. */
	public void setSectionRangeDirty(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
		for (int x = minX; x <= maxX; x++) {
			for (int y = minY; y <= maxY; y++) {
				for (int z = minZ; z <= maxZ; z++) {
					dirtySections.add(((long) x & 0x3FFFFF) << 42 | ((long) z & 0x3FFFFF) << 20 | (y & 0xFFFFF));
				}
			}
		}
	}

	/** The chunks the client has, by position. */
	public static class ClientChunkCache {
		private final Map<ChunkPos, ChunkAccess> chunks = new ConcurrentHashMap<>();

		public boolean hasChunk(int x, int z) {
			return chunks.containsKey(new ChunkPos(x, z));
		}

		/** Keeps a chunk the server sent. */
		public void replaceWithPacketData(ChunkAccess chunk) {
			chunks.put(chunk.getPos(), chunk);
		}

		/** Forgets a chunk; the one dropped, or null. */
		public ChunkAccess drop(ChunkPos pos) {
			return chunks.remove(pos);
		}

		public Set<ChunkPos> positions() {
			return chunks.keySet();
		}
	}
}
