/*
 * The uniqueness sampler a climate sampler carries for TerraBlender (mixed into Climate.Sampler),
 * null when none is set; the points it samples then carry the uniqueness at their position.
 */
package telrero.reterraforged.world.worldgen.terrablender;

import net.minecraft.world.level.levelgen.densityfunction.DensitySampler;

import org.jetbrains.annotations.Nullable;

public interface TBClimateSampler {
	@Nullable
	DensitySampler.Bound getUniqueness();

	void setUniqueness(@Nullable DensitySampler.Bound uniqueness);
}
