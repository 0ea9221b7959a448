/* Stand-in for Minecraft's BlockStateProperties: the properties the game's blocks vary by. */
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

/**
 * Only six properties; the game's class defines many more, such as facing.
 */
public final class BlockStateProperties {
	public static final IntegerProperty STAGE = IntegerProperty.create("stage", 0, 1);
	public static final BooleanProperty PERSISTENT = BooleanProperty.create("persistent");
	public static final IntegerProperty DISTANCE = IntegerProperty.create("distance", 1, 7);
	public static final IntegerProperty LAYERS = IntegerProperty.create("layers", 1, 8);
	public static final EnumProperty<Direction.Axis> AXIS = EnumProperty.create("axis", Direction.Axis.class);
	public static final EnumProperty<DoubleBlockHalf> DOUBLE_BLOCK_HALF = EnumProperty.create("half", DoubleBlockHalf.class);

	private BlockStateProperties() {}
}
