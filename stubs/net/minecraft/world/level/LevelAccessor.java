/* Stand-in for Minecraft's LevelAccessor: a level whose blocks can be set. */
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor extends LevelReader {
	/** Sets the block (the flags ask for updates these levels do not make); false outside the height range. */
	boolean setBlock(BlockPos pos, BlockState state, int flags);
}
