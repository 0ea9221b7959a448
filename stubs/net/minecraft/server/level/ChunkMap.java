/*
 * Stand-in for Minecraft's ChunkMap: which players of a level are sent a chunk. A player is sent
 * the chunks within the view distance of the chunk it is in when it joins (made FULL first), and
 * NeoForge's chunk-sent event is posted for each; after a move, those it did not see before. A
 * console server has no players.
 */
package net.minecraft.server.level;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkWatchEvent;

public class ChunkMap {
	/** How many chunks away from a player's chunk it is sent chunks. */
	public static final int VIEW_DISTANCE = 3;
	private final ServerLevel level;
	private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();

	public ChunkMap(ServerLevel level) {
		this.level = level;
	}

	public void addPlayer(ServerPlayer player) {
		players.add(player);
		move(player, null);
	}

	/** Sends a player that moved from a chunk (null: a player that joins) the chunks it sees that it did not see from there. */
	public void move(ServerPlayer player, ChunkPos from) {
		ChunkPos centre = player.chunkPosition();
		for (int x = centre.x() - VIEW_DISTANCE; x <= centre.x() + VIEW_DISTANCE; x++) {
			for (int z = centre.z() - VIEW_DISTANCE; z <= centre.z() + VIEW_DISTANCE; z++) {
				if (from != null && Math.max(Math.abs(x - from.x()), Math.abs(z - from.z())) <= VIEW_DISTANCE) {
					continue;
				}
				player.connection.sendChunk(level.getChunk(x, z));
				NeoForge.EVENT_BUS.post(new ChunkWatchEvent.Sent(player, new ChunkPos(x, z), level));
			}
		}
	}

	public void removePlayer(ServerPlayer player) {
		players.remove(player);
	}

	/** The chunks within the view distance of a player. */
	public Set<ChunkPos> viewedChunks() {
		Set<ChunkPos> chunks = new HashSet<>();
		for (ServerPlayer player : players) {
			ChunkPos centre = player.chunkPosition();
			for (int x = centre.x() - VIEW_DISTANCE; x <= centre.x() + VIEW_DISTANCE; x++) {
				for (int z = centre.z() - VIEW_DISTANCE; z <= centre.z() + VIEW_DISTANCE; z++) {
					chunks.add(new ChunkPos(x, z));
				}
			}
		}
		return chunks;
	}

	/** The players the chunk is sent to: those within the view distance of it (only those at its edge with boundaryOnly). */
	public List<ServerPlayer> getPlayers(ChunkPos pos, boolean boundaryOnly) {
		return players.stream().filter(player -> {
			int distance = Math.max(Math.abs(player.chunkPosition().x() - pos.x()), Math.abs(player.chunkPosition().z() - pos.z()));
			return boundaryOnly ? distance == VIEW_DISTANCE : distance <= VIEW_DISTANCE;
		}).toList();
	}
}
