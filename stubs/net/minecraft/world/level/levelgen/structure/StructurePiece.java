/* Stand-in for Minecraft's StructurePiece: one part of a structure, filling a box. */
package net.minecraft.world.level.levelgen.structure;

public abstract class StructurePiece {
	protected BoundingBox boundingBox;

	protected StructurePiece(BoundingBox boundingBox) {
		this.boundingBox = boundingBox;
	}

	public BoundingBox getBoundingBox() {
		return boundingBox;
	}
}
