/* Stand-in for NeoForge's LevelEvent: events of one level, such as its load. */
package net.neoforged.neoforge.event.level;

import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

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
}
