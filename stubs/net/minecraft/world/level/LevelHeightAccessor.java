/* Stand-in for Minecraft's LevelHeightAccessor: the range of y a level or chunk holds. */
package net.minecraft.world.level;

public interface LevelHeightAccessor {
	int getMinY();

	int getHeight();

	/** The highest y within the range. */
	default int getMaxY() {
		return getMinY() + getHeight() - 1;
	}
}
