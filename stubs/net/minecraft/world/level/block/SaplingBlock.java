/*
 * Stand-in for Minecraft's SaplingBlock: a plant that grows in two stages, the second growing the
 * tree of its tree grower.
 */
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.grower.TreeGrower;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class SaplingBlock extends VegetationBlock {
	public static final IntegerProperty STAGE = BlockStateProperties.STAGE;

	protected final TreeGrower treeGrower;

	public SaplingBlock(TreeGrower treeGrower, Properties properties) {
		super(properties, STAGE);
		this.treeGrower = treeGrower;
	}

	/** Stage 0 goes to stage 1; stage 1 grows the tree. */
	public void advanceTree(ServerLevel level, BlockPos pos, BlockState state, RandomSource random) {
		if (state.getValue(STAGE) == 0) {
			level.setBlock(pos, state.setValue(STAGE, 1), 4);
		} else {
			treeGrower.growTree(level, level.getChunkSource().getGenerator(), pos, state, random);
		}
	}
}
