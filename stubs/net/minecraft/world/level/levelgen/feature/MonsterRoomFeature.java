/*
 * Stand-in for Minecraft's MonsterRoomFeature: a small room with a spawner in its middle, walled
 * with cobblestone on a floor of cobblestone and mossy cobblestone, where the room, its walls, floor
 * and roof lie wholly in solid ground (the stand-in world has no caves for it to open onto).
 */
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class MonsterRoomFeature extends Feature<NoneFeatureConfiguration> {
	public MonsterRoomFeature(Codec<NoneFeatureConfiguration> codec) {
		super(codec);
	}

	@Override
	public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
		WorldGenLevel level = context.level();
		BlockPos origin = context.origin();
		int rx = 2 + context.random().nextInt(2);
		int rz = 2 + context.random().nextInt(2);
		for (int x = -rx - 1; x <= rx + 1; x++) {
			for (int y = -1; y <= 4; y++) {
				for (int z = -rz - 1; z <= rz + 1; z++) {
					if (!level.getBlockState(origin.offset(x, y, z)).blocksMotion()) {
						return false;
					}
				}
			}
		}
		for (int x = -rx - 1; x <= rx + 1; x++) {
			for (int y = -1; y <= 3; y++) {
				for (int z = -rz - 1; z <= rz + 1; z++) {
					boolean wall = y == -1 || Math.abs(x) > rx || Math.abs(z) > rz;
					level.setBlock(origin.offset(x, y, z), (!wall ? Blocks.AIR : y == -1 && context.random().nextInt(4) != 0 ? Blocks.MOSSY_COBBLESTONE : Blocks.COBBLESTONE).defaultBlockState(), Block.UPDATE_CLIENTS);
				}
			}
		}
		level.setBlock(origin, Blocks.SPAWNER.defaultBlockState(), Block.UPDATE_CLIENTS);
		return true;
	}
}
