/*
 * Stand-in for Minecraft's StructureStart: a structure started in a chunk, with its pieces; valid
 * when it has any.
 */
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

import net.minecraft.world.level.WorldGenLevel;

public class StructureStart {
	private final List<StructurePiece> pieces;

	public StructureStart(List<StructurePiece> pieces) {
		this.pieces = List.copyOf(pieces);
	}

	public boolean isValid() {
		return !pieces.isEmpty();
	}

	/** The box of all its pieces. */
	public BoundingBox getBoundingBox() {
		return BoundingBox.encapsulating(pieces.stream().map(StructurePiece::getBoundingBox).toList());
	}

	public List<StructurePiece> getPieces() {
		return pieces;
	}

	/** Places the blocks of its pieces that lie in the chunk's box. */
	public void placeInChunk(WorldGenLevel level, BoundingBox chunkBox) {
		pieces.forEach(piece -> piece.postProcess(level, chunkBox));
	}
}
