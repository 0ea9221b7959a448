/*
 * Stand-in for Minecraft's Heightmap: per column of a chunk, the first free y above the topmost
 * block that a type of heightmap counts, kept as blocks are set.
 */
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

public class Heightmap {
	private final int[] data = new int[256];
	private final ChunkAccess chunk;
	private final Types type;

	/** Computes every column from the chunk's blocks. */
	public Heightmap(ChunkAccess chunk, Types type) {
		this.chunk = chunk;
		this.type = type;
		for (int x = 0; x < 16; x++) {
			for (int z = 0; z < 16; z++) {
				data[x + z * 16] = scan(x, chunk.getMaxY(), z);
			}
		}
	}

	/** The first free y above the topmost counted block at or below y, at local x and z. */
	private int scan(int x, int y, int z) {
		int minX = chunk.getPos().getMinBlockX();
		int minZ = chunk.getPos().getMinBlockZ();
		while (y >= chunk.getMinY() && !type.isOpaque().test(chunk.getBlockState(new BlockPos(minX + x, y, minZ + z)))) {
			y--;
		}
		return y + 1;
	}

	/** Takes in a block set at local x and z. */
	public void update(int x, int y, int z, BlockState state) {
		int first = data[x + z * 16];
		if (type.isOpaque().test(state)) {
			data[x + z * 16] = Math.max(first, y + 1);
		} else if (y == first - 1) {
			data[x + z * 16] = scan(x, y - 1, z);
		}
	}

	public int getFirstAvailable(int x, int z) {
		return data[x + z * 16];
	}

	public enum Types implements StringRepresentable {
		WORLD_SURFACE_WG(state -> !state.isAir()),
		WORLD_SURFACE(state -> !state.isAir()),
		OCEAN_FLOOR_WG(BlockState::blocksMotion),
		OCEAN_FLOOR(BlockState::blocksMotion),
		MOTION_BLOCKING(state -> state.blocksMotion() || !state.getFluidState().isEmpty()),
		MOTION_BLOCKING_NO_LEAVES(state -> (state.blocksMotion() || !state.getFluidState().isEmpty()) && !(state.getBlock() instanceof LeavesBlock));

		public static final Codec<Types> CODEC = StringRepresentable.fromEnum(Types::values);

		private final Predicate<BlockState> opaque;

		Types(Predicate<BlockState> opaque) {
			this.opaque = opaque;
		}

		/** Whether this heightmap holds the heights of the generated terrain, before features (the _WG ones). */
		public boolean isWorldgen() {
			return name().endsWith("_WG");
		}

		/** The blocks this heightmap counts. */
		public Predicate<BlockState> isOpaque() {
			return opaque;
		}

		@Override
		public String getSerializedName() {
			return name();
		}
	}
}
