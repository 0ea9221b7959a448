/* Stand-in for Minecraft's BlockPos: the position of one block. */
package net.minecraft.core;

public class BlockPos extends Vec3i {

	public BlockPos(int x, int y, int z) {
		super(x, y, z);
	}

	public BlockPos atY(int y) {
		return new BlockPos(getX(), y, getZ());
	}
}
