/* Stand-in for Minecraft's Fluid: a kind of fluid, or none. */
package net.minecraft.world.level.material;

public class Fluid {
	private final FluidState defaultState = new FluidState(this);

	public FluidState defaultFluidState() {
		return defaultState;
	}
}
