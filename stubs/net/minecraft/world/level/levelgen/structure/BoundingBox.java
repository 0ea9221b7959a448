/* Stand-in for Minecraft's BoundingBox: a box of blocks, its corners included. */
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

import net.minecraft.core.BlockPos;

public class BoundingBox {
	private final int minX;
	private final int minY;
	private final int minZ;
	private final int maxX;
	private final int maxY;
	private final int maxZ;

	public BoundingBox(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
		this.minX = minX;
		this.minY = minY;
		this.minZ = minZ;
		this.maxX = maxX;
		this.maxY = maxY;
		this.maxZ = maxZ;
	}

	/** The smallest box holding all the boxes (at least one). */
	public static BoundingBox encapsulating(List<BoundingBox> boxes) {
		BoundingBox box = boxes.getFirst();
		for (BoundingBox b : boxes) {
			box = new BoundingBox(Math.min(box.minX, b.minX), Math.min(box.minY, b.minY), Math.min(box.minZ, b.minZ),
				Math.max(box.maxX, b.maxX), Math.max(box.maxY, b.maxY), Math.max(box.maxZ, b.maxZ));
		}
		return box;
	}

	public int minX() {
		return minX;
	}

	public int minY() {
		return minY;
	}

	public int minZ() {
		return minZ;
	}

	public int maxX() {
		return maxX;
	}

	public int maxY() {
		return maxY;
	}

	public int maxZ() {
		return maxZ;
	}

	/** The middle block (the upper one of two middles). */
	public BlockPos getCenter() {
		return new BlockPos(minX + (maxX - minX + 1) / 2, minY + (maxY - minY + 1) / 2, minZ + (maxZ - minZ + 1) / 2);
	}
}
