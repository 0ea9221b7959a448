/* Stand-in for Minecraft's WorldGenLevel: a level as features see it while the world is generated. */
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface WorldGenLevel extends LevelAccessor {
	long getSeed();

	ServerLevel getLevel();
}
