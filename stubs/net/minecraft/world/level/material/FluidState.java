/* Stand-in for Minecraft's FluidState: the fluid in a block, if any. */
package net.minecraft.world.level.material;

public class FluidState {
	private final Fluid fluid;

	FluidState(Fluid fluid) {
		this.fluid = fluid;
	}

	public boolean isEmpty() {
		return fluid == Fluids.EMPTY;
	}
}
