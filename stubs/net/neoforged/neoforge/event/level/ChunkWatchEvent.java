/* Stand-in for NeoForge's ChunkWatchEvent: a chunk a player is sent (Sent, after the chunk went out). */
package net.neoforged.neoforge.event.level;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.bus.api.Event;

public abstract class ChunkWatchEvent extends Event {
	private final ServerPlayer player;
	private final ChunkPos pos;
	private final ServerLevel level;

	protected ChunkWatchEvent(ServerPlayer player, ChunkPos pos, ServerLevel level) {
		this.player = player;
		this.pos = pos;
		this.level = level;
	}

	public ServerPlayer getPlayer() {
		return player;
	}

	public ChunkPos getPos() {
		return pos;
	}

	public ServerLevel getLevel() {
		return level;
	}

	/**
	 * Built from a chunk position alone, unlike NeoForge's, which also gives the LevelChunk.
	 */
	public static class Sent extends ChunkWatchEvent {
		public Sent(ServerPlayer player, ChunkPos pos, ServerLevel level) {
			super(player, pos, level);
		}
	}
}
