/*
 * Where a template may go: whether it may stand at an origin, which blocks its blocks may replace,
 * and what it records of the blocks placed in its context.
 */
package telrero.reterraforged.world.worldgen.feature.template.placement;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

public interface TemplatePlacement<T> {
	T createContext();

	boolean canPlaceAt(LevelAccessor level, BlockPos origin, T context);

	boolean canReplaceAt(LevelAccessor level, BlockPos pos);

	void placed(T context, BlockPos pos, BlockState state);
}
