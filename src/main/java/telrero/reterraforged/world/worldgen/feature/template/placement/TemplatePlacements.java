/*
 * The placements of templates. A tree stands on dirt and its blocks replace anything but dirt, rock
 * and other logs; it records its logs and leaves.
 */
package telrero.reterraforged.world.worldgen.feature.template.placement;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

import telrero.reterraforged.tags.RTFBlockTags;
import telrero.reterraforged.world.worldgen.feature.template.decorator.TreeContext;

public final class TemplatePlacements {

	private TemplatePlacements() {
	}

	public static TemplatePlacement<TreeContext> tree() {
		return new TemplatePlacement<>() {
			@Override
			public TreeContext createContext() {
				return new TreeContext();
			}

			@Override
			public boolean canPlaceAt(LevelAccessor level, BlockPos origin, TreeContext context) {
				return level.getBlockState(origin.below()).is(BlockTags.DIRT);
			}

			@Override
			public boolean canReplaceAt(LevelAccessor level, BlockPos pos) {
				BlockState state = level.getBlockState(pos);
				return !state.is(BlockTags.DIRT) && !state.is(BlockTags.LOGS) && !state.is(RTFBlockTags.ROCK);
			}

			@Override
			public void placed(TreeContext context, BlockPos pos, BlockState state) {
				(state.is(BlockTags.LOGS) ? context.logs : context.leaves).add(pos);
			}
		};
	}
}
