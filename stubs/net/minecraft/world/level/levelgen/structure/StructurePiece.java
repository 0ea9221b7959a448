/* Stand-in for Minecraft's StructurePiece: one part of a structure, filling a box. */
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.world.level.WorldGenLevel;

public abstract class StructurePiece {
	protected BoundingBox boundingBox;

	protected StructurePiece(BoundingBox boundingBox) {
		this.boundingBox = boundingBox;
	}

	public BoundingBox getBoundingBox() {
		return boundingBox;
	}

	/** Places its blocks that lie in the chunk's box; a plain piece has none. */
	public void postProcess(WorldGenLevel level, BoundingBox chunkBox) {
	}
}
