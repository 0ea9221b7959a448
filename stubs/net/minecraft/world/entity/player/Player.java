/* Stand-in for Minecraft's Player: a player in a level, with its id; it moves only as it is told. */
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public abstract class Player extends Entity {
	private final UUID uuid;

	protected Player(Level level, UUID uuid) {
		super(level);
		this.uuid = uuid;
	}

	public abstract Level level();

	public UUID getUUID() {
		return uuid;
	}

	@Override
	public void tick() {}
}
