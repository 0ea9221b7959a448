/* Stand-in for Minecraft's VoxelShape: the space a block fills, here the whole block or nothing. */
package net.minecraft.world.phys.shapes;

public final class VoxelShape {
	private final boolean empty;

	VoxelShape(boolean empty) {
		this.empty = empty;
	}

	public boolean isEmpty() {
		return empty;
	}
}
