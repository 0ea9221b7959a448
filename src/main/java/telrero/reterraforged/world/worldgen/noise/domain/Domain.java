/*
 * A domain warp: moves a point by noise before something is looked up there. warp returns the
 * moved point with both coordinates packed into one long, which offsetX and offsetZ read back.
 */
package telrero.reterraforged.world.worldgen.noise.domain;

import telrero.reterraforged.world.worldgen.noise.module.Noise;
import telrero.reterraforged.world.worldgen.noise.module.Noises;
import telrero.reterraforged.world.worldgen.util.PosUtil;

public interface Domain {

	long warp(float x, float z, int seed);

	static float offsetX(long warped) {
		return PosUtil.unpackLeftf(warped);
	}

	static float offsetZ(long warped) {
		return PosUtil.unpackRightf(warped);
	}

	/** Moves each axis by up to strength blocks either way, by two noises of 0..1. */
	static Domain warp(Noise x, Noise z, float strength) {
		return (px, pz, seed) -> PosUtil.packf(px + (x.compute(px, pz, seed) * 2.0F - 1.0F) * strength, pz + (z.compute(px, pz, seed) * 2.0F - 1.0F) * strength);
	}

	static Domain perlin(int seed, int scale, int octaves, float strength) {
		return warp(Noises.perlin(seed, scale, octaves), Noises.perlin(seed + 1, scale, octaves), strength);
	}

	/** This warp, then next applied to the moved point. */
	default Domain then(Domain next) {
		return (x, z, seed) -> {
			long warped = this.warp(x, z, seed);
			return next.warp(offsetX(warped), offsetZ(warped), seed);
		};
	}
}
