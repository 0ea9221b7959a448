/* Stand-in for NeoForge's ChunkEvent: events of one chunk of a level, such as its unload. */
package net.neoforged.neoforge.event.level;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkAccess;

public abstract class ChunkEvent extends LevelEvent {
	private final ChunkAccess chunk;

	protected ChunkEvent(ChunkAccess chunk, Level level) {
		super(level);
		this.chunk = chunk;
	}

	public ChunkAccess getChunk() {
		return chunk;
	}

	public static class Unload extends ChunkEvent {
		public Unload(ChunkAccess chunk, Level level) {
			super(chunk, level);
		}
	}
}
