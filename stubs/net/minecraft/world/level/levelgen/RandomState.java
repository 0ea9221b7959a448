/*
 * Stand-in for Minecraft's RandomState: a dimension's noise router wired for one world, and the
 * climate sampler made of its six climate functions. Its constructor passes every function of
 * the router through wire, which binds each noise function to the world's noise of that name
 * (seeded from the world's seed). Not final: mods add to it.
 */
package net.minecraft.world.level.levelgen;

import java.util.function.UnaryOperator;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.levelgen.densityfunction.DensitySampler;
import net.minecraft.world.level.levelgen.densityfunction.SamplerContext;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

public class RandomState {
	private final NoiseRouter router;
	private final Climate.Sampler sampler;
	private final long seed;

	protected RandomState(NoiseGeneratorSettings settings, long seed) {
		this.seed = seed;
		this.router = settings.noiseRouter().mapAll(this::wire);
		this.sampler = climate(router, UnaryOperator.identity(), SamplerContext.EMPTY_UNCACHED);
	}

	public static RandomState create(NoiseGeneratorSettings settings, long seed) {
		return new RandomState(settings, seed);
	}

	private DensityFunction wire(DensityFunction function) {
		if (function instanceof DensityFunctions.Noise noise) {
			Holder<NormalNoise.NoiseParameters> data = noise.noise().noiseData();
			NormalNoise bound = NormalNoise.create(seed, data.getRegisteredName(), data.value());
			return new DensityFunctions.Noise(new DensityFunction.NoiseHolder(data, bound), noise.xzScale(), noise.yScale());
		}
		return function;
	}

	public NoiseRouter router() {
		return router;
	}

	public Climate.Sampler sampler() {
		return sampler;
	}

	/** A density function wired for this state, as a sampler. */
	public DensitySampler getSampler(DensityFunction function) {
		DensityFunction wired = function.mapAll(this::wire);
		return (x, y, z, context) -> wired.compute(new DensityFunction.SinglePointContext(x, y, z));
	}

	/** A climate sampler of the router's six climate functions, sampled within the given context. */
	public Climate.Sampler createClimateSampler(SamplerContext context) {
		return climate(router, UnaryOperator.identity(), context);
	}

	/** The climate of a router's six climate functions, each wired by wiring, sampled within the context. */
	static Climate.Sampler climate(NoiseRouter router, UnaryOperator<DensityFunction> wiring, SamplerContext context) {
		return new Climate.Sampler(bound(wiring.apply(router.temperature()), context), bound(wiring.apply(router.vegetation()), context), bound(wiring.apply(router.continents()), context),
			bound(wiring.apply(router.erosion()), context), bound(wiring.apply(router.depth()), context), bound(wiring.apply(router.ridges()), context));
	}

	private static DensitySampler.Bound bound(DensityFunction wired, SamplerContext context) {
		return new DensitySampler.Bound((x, y, z, c) -> wired.compute(new DensityFunction.SinglePointContext(x, y, z)), context);
	}
}
