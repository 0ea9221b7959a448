/* Stand-in for Minecraft's VegetationBlock: a plant, which stands only on a dirt-like block. */
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class VegetationBlock extends Block {
	public VegetationBlock(Properties properties) {
		super(properties.noCollision());
	}

	protected VegetationBlock(Properties properties, Property<?>... stateProperties) {
		super(properties.noCollision(), stateProperties);
	}

	@Override
	public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
		// Only a block tagged dirt below will do here, while the game also accepts farmland.
		return level.getBlockState(pos.below()).is(BlockTags.DIRT);
	}
}
