/* Stand-in for Minecraft's Player: a player in a level. */
package net.minecraft.world.entity.player;

import net.minecraft.world.level.Level;

public abstract class Player {
	public abstract Level level();
}
