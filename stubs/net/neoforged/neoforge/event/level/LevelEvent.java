/* Stand-in for NeoForge's LevelEvent: events of one level, such as its load and the choice of its first spawn. */
package net.neoforged.neoforge.event.level;

import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class LevelEvent extends Event {
	private final Level level;

	protected LevelEvent(Level level) {
		this.level = level;
	}

	public Level getLevel() {
		return level;
	}

	public static class Load extends LevelEvent {
		public Load(Level level) {
			super(level);
		}
	}

	/** Posted once, when the server picks a new world's spawn; a listener that sets the spawn cancels it, and the game's search is skipped. */
	public static class CreateSpawnPosition extends LevelEvent implements ICancellableEvent {
		public CreateSpawnPosition(Level level) {
			super(level);
		}
	}
}
