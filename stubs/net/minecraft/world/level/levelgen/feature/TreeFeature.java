/*
 * Stand-in for Minecraft's TreeFeature, plainer: a straight trunk (1 by 1, or 2 by 2 when mega) of
 * the configured height plus 0 to 2 on dirt-like ground, with a blob of leaves around its top (each
 * with its distance to the trunk, not persistent). Trunk and leaves take only air or blocks
 * replaceable by trees; the trunk needs all its cells free, or nothing is placed.
 */
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;

public class TreeFeature extends Feature<TreeConfiguration> {
	public TreeFeature(Codec<TreeConfiguration> codec) {
		super(codec);
	}

	private static boolean free(WorldGenLevel level, BlockPos pos) {
		BlockState state = level.getBlockState(pos);
		return state.isAir() || state.is(BlockTags.REPLACEABLE_BY_TREES);
	}

	@Override
	public boolean place(FeaturePlaceContext<TreeConfiguration> context) {
		TreeConfiguration config = context.config();
		WorldGenLevel level = context.level();
		BlockPos origin = context.origin();
		int size = config.mega() ? 2 : 1;
		int height = config.height() + context.random().nextInt(3);
		if (origin.getY() <= level.getMinY() || origin.getY() + height >= level.getMaxY()) {
			return false;
		}
		for (int dx = 0; dx < size; dx++) {
			for (int dz = 0; dz < size; dz++) {
				if (!level.getBlockState(origin.offset(dx, -1, dz)).is(BlockTags.DIRT)) {
					return false;
				}
				for (int y = 0; y < height; y++) {
					if (!free(level, origin.offset(dx, y, dz))) {
						return false;
					}
				}
			}
		}
		for (int dx = 0; dx < size; dx++) {
			for (int dz = 0; dz < size; dz++) {
				for (int y = 0; y < height; y++) {
					level.setBlock(origin.offset(dx, y, dz), config.trunk(), Block.UPDATE_CLIENTS);
				}
			}
		}
		for (int dy = height - 3; dy <= height; dy++) {
			int radius = dy >= height - 1 ? size : size + 1;
			for (int dx = -radius; dx < size + radius; dx++) {
				for (int dz = -radius; dz < size + radius; dz++) {
					int outX = dx < 0 ? -dx : Math.max(0, dx - size + 1);
					int outZ = dz < 0 ? -dz : Math.max(0, dz - size + 1);
					int distance = outX + outZ + Math.max(0, dy - height + 1);
					boolean corner = outX == radius && outZ == radius && (dy == height || context.random().nextBoolean());
					BlockPos pos = origin.offset(dx, dy, dz);
					if (distance > 0 && !corner && free(level, pos)) {
						level.setBlock(pos, leaves(config.leaves(), distance), Block.UPDATE_CLIENTS);
					}
				}
			}
		}
		return true;
	}

	private static BlockState leaves(BlockState leaves, int distance) {
		if (!leaves.hasProperty(LeavesBlock.DISTANCE)) {
			return leaves;
		}
		return leaves.setValue(LeavesBlock.DISTANCE, Math.min(distance, 7)).setValue(LeavesBlock.PERSISTENT, false);
	}
}
