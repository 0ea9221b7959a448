/* Stand-in for Minecraft's LevelData: what a level keeps about itself; here only where players respawn. */
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;

public interface LevelData {
	/** Where players respawn. */
	record RespawnData(BlockPos pos) {
	}
}
