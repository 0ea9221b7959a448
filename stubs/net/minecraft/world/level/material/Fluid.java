/* Stand-in for Minecraft's Fluid: a kind of fluid, or none, and its flow. */
package net.minecraft.world.level.material;


import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

public class Fluid {
	private final FluidState defaultState = new FluidState(this);

	public FluidState defaultFluidState() {
		return defaultState;
	}

	/** The way the fluid at pos flows: none, as every fluid block here is a source, level with its neighbours. */
	public Vec3 getFlow(BlockGetter level, BlockPos pos, FluidState state) {
		return Vec3.ZERO;
	}
}
