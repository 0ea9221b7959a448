/* Stand-in for Minecraft's FlowingFluid: a fluid that spreads from block to block (water, lava), and its flow. */
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

public class FlowingFluid extends Fluid {
	/** The way the fluid at pos flows: none, as each of its blocks here is a source, level with its neighbours. */
	@Override
	public Vec3 getFlow(BlockGetter level, BlockPos pos, FluidState state) {
		return Vec3.ZERO;
	}
}
