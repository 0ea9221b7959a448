/*
 * Stand-in for Minecraft's LeavesBlock: leaves, with their distance to the nearest log (7: too far)
 * and whether a player placed them (then they never decay).
 */
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class LeavesBlock extends Block {
	public static final IntegerProperty DISTANCE = BlockStateProperties.DISTANCE;
	public static final BooleanProperty PERSISTENT = BlockStateProperties.PERSISTENT;

	public LeavesBlock(Properties properties) {
		super(properties, DISTANCE, PERSISTENT);
		registerDefaultState(defaultBlockState().setValue(DISTANCE, 7));
	}
}
