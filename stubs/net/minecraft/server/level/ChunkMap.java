/*
 * Stand-in for Minecraft's ChunkMap: which players of a level are sent a chunk. Players have no
 * view distance here, so every player in the level is sent every chunk; a console server has none.
 */
package net.minecraft.server.level;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.level.ChunkPos;

public class ChunkMap {
	private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();

	/** The players the chunk is sent to (all of them here, so none only at the edge of their view). */
	public List<ServerPlayer> getPlayers(ChunkPos pos, boolean boundaryOnly) {
		return boundaryOnly ? List.of() : List.copyOf(players);
	}
}
