/*
 * Stand-in for Minecraft's Heightmap: per column of a chunk, the first free y above the topmost
 * block that a type of heightmap counts.
 */
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

public class Heightmap {
	private final int[] data = new int[256];

	/** Computes every column from the chunk's blocks. */
	public Heightmap(ChunkAccess chunk, Types type) {
		int minX = chunk.getPos().getMinBlockX();
		int minZ = chunk.getPos().getMinBlockZ();
		for (int x = 0; x < 16; x++) {
			for (int z = 0; z < 16; z++) {
				int y = chunk.getMaxY();
				while (y >= chunk.getMinY() && !type.isOpaque().test(chunk.getBlockState(new BlockPos(minX + x, y, minZ + z)))) {
					y--;
				}
				data[x + z * 16] = y + 1;
			}
		}
	}

	public int getFirstAvailable(int x, int z) {
		return data[x + z * 16];
	}

	public enum Types {
		WORLD_SURFACE_WG(state -> !state.isAir()),
		WORLD_SURFACE(state -> !state.isAir()),
		OCEAN_FLOOR_WG(BlockState::blocksMotion),
		OCEAN_FLOOR(BlockState::blocksMotion),
		MOTION_BLOCKING(state -> state.blocksMotion() || !state.getFluidState().isEmpty()),
		MOTION_BLOCKING_NO_LEAVES(state -> state.blocksMotion() || !state.getFluidState().isEmpty());

		private final Predicate<BlockState> opaque;

		Types(Predicate<BlockState> opaque) {
			this.opaque = opaque;
		}

		/** The blocks this heightmap counts. */
		public Predicate<BlockState> isOpaque() {
			return opaque;
		}
	}
}
