/*
 * Stand-in for Minecraft's DensitySampler: a wired density function sampled at a block position
 * within a sampling context; Bound joins one to its context.
 */
package net.minecraft.world.level.levelgen.densityfunction;

public interface DensitySampler {
	double sample(int x, int y, int z, SamplerContext context);

	record Bound(DensitySampler sampler, SamplerContext context) {
		public double sampleValue(int x, int y, int z) {
			return sampler.sample(x, y, z, context);
		}
	}
}
