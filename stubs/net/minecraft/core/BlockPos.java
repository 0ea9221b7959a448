/*
 * Stand-in for Minecraft's BlockPos: the position of one block, written in data as [x, y, z]; a
 * mutable one moves in place.
 */
package net.minecraft.core;

import java.util.List;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import com.mojang.serialization.Codec;

import net.minecraft.world.phys.Vec3;

import net.minecraft.world.level.block.Rotation;

/**
 * Block positions in whole numbers. MutableBlockPos keeps its own coordinates and serves them
 * through the overridden getters, so equality and hashing follow where it is now.
 */
public class BlockPos extends Vec3i {
	/**
	 * Decodes any list of ints without checking its size: fewer than three throws from get, and
	 * more are dropped. Minecraft instead returns a decoding error for a list that is not exactly
	 * three long.
	 */
	public static final Codec<BlockPos> CODEC = Codec.INT.listOf().xmap(xyz -> new BlockPos(xyz.get(0), xyz.get(1), xyz.get(2)), pos -> List.of(pos.getX(), pos.getY(), pos.getZ()));
	public static final BlockPos ZERO = new BlockPos(0, 0, 0);

	public BlockPos(int x, int y, int z) {
		super(x, y, z);
	}

	/** The block that holds the point. */
	public static BlockPos containing(Vec3 point) {
		return new BlockPos((int) Math.floor(point.x), (int) Math.floor(point.y), (int) Math.floor(point.z));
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

	public BlockPos above(int distance) {
		return offset(0, distance, 0);
	}

	public BlockPos below(int distance) {
		return offset(0, -distance, 0);
	}

	public BlockPos east() {
		return offset(1, 0, 0);
	}

	public BlockPos south() {
		return offset(0, 0, 1);
	}

	public BlockPos offset(Vec3i by) {
		return offset(by.getX(), by.getY(), by.getZ());
	}

	public BlockPos relative(Direction direction) {
		return offset(direction.getStepX(), direction.getStepY(), direction.getStepZ());
	}

	public MutableBlockPos mutable() {
		return new MutableBlockPos().set(getX(), getY(), getZ());
	}

	/** Every position of the box between the two corners, each its own. */
	public static Stream<BlockPos> betweenClosedStream(BlockPos from, BlockPos to) {
		int minX = Math.min(from.getX(), to.getX());
		int minY = Math.min(from.getY(), to.getY());
		int minZ = Math.min(from.getZ(), to.getZ());
		int sizeX = Math.abs(to.getX() - from.getX()) + 1;
		int sizeY = Math.abs(to.getY() - from.getY()) + 1;
		int sizeZ = Math.abs(to.getZ() - from.getZ()) + 1;
		return IntStream.range(0, sizeX * sizeY * sizeZ).mapToObj(i -> new BlockPos(minX + i % sizeX, minY + i / sizeX / sizeZ, minZ + i / sizeX % sizeZ));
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

	/** A position that moves in place. */
	public static class MutableBlockPos extends BlockPos {
		private int x;
		private int y;
		private int z;

		public MutableBlockPos() {
			super(0, 0, 0);
		}

		public MutableBlockPos set(int x, int y, int z) {
			this.x = x;
			this.y = y;
			this.z = z;
			return this;
		}

		public MutableBlockPos move(Direction direction) {
			return set(x + direction.getStepX(), y + direction.getStepY(), z + direction.getStepZ());
		}

		public MutableBlockPos move(int dx, int dy, int dz) {
			return set(x + dx, y + dy, z + dz);
		}

		@Override
		public int getX() {
			return x;
		}

		@Override
		public int getY() {
			return y;
		}

		@Override
		public int getZ() {
			return z;
		}
	}
}
