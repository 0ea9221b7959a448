/*
 * Stand-in for Minecraft's ClientLevel: a level as a client shows it, the chunks it has, and the
 * sections it must draw again.
 */
package net.minecraft.client.multiplayer;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
	private final ClientChunkCache chunkSource = new ClientChunkCache();
	private final Set<Long> dirtySections = ConcurrentHashMap.newKeySet();

	public ClientLevel(ResourceKey<Level> dimension) {
		super(dimension);
	}

	@Override
	public boolean isClientSide() {
		return true;
	}

	public ClientChunkCache getChunkSource() {
		return chunkSource;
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

	/** The chunks the client has. */
	public static class ClientChunkCache {
		private final Set<ChunkPos> chunks = ConcurrentHashMap.newKeySet();

		public boolean hasChunk(int x, int z) {
			return chunks.contains(new ChunkPos(x, z));
		}
	}
}
