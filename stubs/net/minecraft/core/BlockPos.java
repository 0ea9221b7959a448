/* Stand-in for Minecraft's BlockPos: the position of one block. */
package net.minecraft.core;

import net.minecraft.world.level.block.Rotation;

public class BlockPos extends Vec3i {

	public BlockPos(int x, int y, int z) {
		super(x, y, z);
	}

	public BlockPos atY(int y) {
		return new BlockPos(getX(), y, getZ());
	}

	public BlockPos offset(int x, int y, int z) {
		return new BlockPos(getX() + x, getY() + y, getZ() + z);
	}

	public BlockPos above() {
		return offset(0, 1, 0);
	}

	public BlockPos below() {
		return offset(0, -1, 0);
	}

	/** The position turned about the vertical axis through the origin. */
	public BlockPos rotate(Rotation rotation) {
		return switch (rotation) {
			case NONE -> this;
			case CLOCKWISE_90 -> new BlockPos(-getZ(), getY(), getX());
			case CLOCKWISE_180 -> new BlockPos(-getX(), getY(), -getZ());
			case COUNTERCLOCKWISE_90 -> new BlockPos(getZ(), getY(), -getX());
		};
	}
}
