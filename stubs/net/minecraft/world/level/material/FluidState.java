/* Stand-in for Minecraft's FluidState: the fluid in a block, if any. */
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

public class FluidState {
	private final Fluid fluid;

	FluidState(Fluid fluid) {
		this.fluid = fluid;
	}

	public boolean isEmpty() {
		return fluid == Fluids.EMPTY;
	}

	public boolean is(TagKey<Fluid> tag) {
		return BuiltInRegistries.FLUID.wrapAsHolder(fluid).is(tag);
	}

	/** Whether this is a source: every fluid here is. */
	public boolean isSource() {
		return !isEmpty();
	}

	public Vec3 getFlow(BlockGetter level, BlockPos pos) {
		return fluid.getFlow(level, pos, this);
	}
}
