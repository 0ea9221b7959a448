/*
 * Stand-in for Minecraft's Entity: a thing at a position in a level with a motion, moved by it
 * each tick, stopped by blocks that block motion, and pushed by the flow of water it is in.
 */
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
	private static final double FLOW_PUSH = 0.014;

	protected final Level level;
	private double x;
	private double y;
	private double z;
	private Vec3 deltaMovement = Vec3.ZERO;
	private boolean onGround;
	private boolean removed;

	protected Entity(Level level) {
		this.level = level;
	}

	public abstract void tick();

	public void setPos(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public BlockPos blockPosition() {
		return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
	}

	public ChunkPos chunkPosition() {
		return new ChunkPos((int) Math.floor(x) >> 4, (int) Math.floor(z) >> 4);
	}

	public Vec3 getDeltaMovement() {
		return deltaMovement;
	}

	public void setDeltaMovement(Vec3 motion) {
		this.deltaMovement = motion;
	}

	public boolean onGround() {
		return onGround;
	}

	public boolean isAlive() {
		return !removed;
	}

	public void discard() {
		removed = true;
	}

	private BlockGetter blocks() {
		return (BlockGetter) level;
	}

	public boolean isInWater() {
		return blocks().getFluidState(blockPosition()).is(FluidTags.WATER);
	}

	/** Adds the flow of the water the entity is in to its motion. */
	protected void pushByFluid() {
		BlockPos pos = blockPosition();
		FluidState fluid = blocks().getFluidState(pos);
		if (fluid.is(FluidTags.WATER)) {
			Vec3 flow = fluid.getFlow(blocks(), pos);
			deltaMovement = deltaMovement.add(flow.x * FLOW_PUSH, flow.y * FLOW_PUSH, flow.z * FLOW_PUSH);
		}
	}

	/** Moves by the motion, axis by axis; a block that blocks motion stops that axis (a fall lands on its top). */
	protected void move() {
		Vec3 motion = deltaMovement;
		double newY = y + motion.y;
		onGround = false;
		if (solid(x, newY, z)) {
			if (motion.y < 0) {
				newY = Math.floor(newY) + 1;
				onGround = true;
			} else {
				newY = y;
			}
			motion = motion.multiply(1, 0, 1);
		}
		y = newY;
		if (solid(x + motion.x, y, z)) {
			motion = motion.multiply(0, 1, 1);
		}
		x += motion.x;
		if (solid(x, y, z + motion.z)) {
			motion = motion.multiply(1, 1, 0);
		}
		z += motion.z;
		deltaMovement = motion;
	}

	private boolean solid(double x, double y, double z) {
		return blocks().getBlockState(new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z))).blocksMotion();
	}
}
