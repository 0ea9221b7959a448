/*
 * The meanders of one river: points near it are moved across the river by a noise read along
 * its length, fading out at both ends, so the carved channel winds about the straight line.
 */
package telrero.reterraforged.world.worldgen.cell.rivermap.river;

import telrero.reterraforged.world.worldgen.noise.NoiseUtil;
import telrero.reterraforged.world.worldgen.noise.module.Noise;
import telrero.reterraforged.world.worldgen.noise.module.Noises;
import telrero.reterraforged.world.worldgen.util.PosUtil;

public class RiverWarp {
	// the meanders fade over this share of the river at either end
	private static final float ENDS = 0.15F;
	private static final int WAVELENGTH = 240;

	private final Noise meander;
	private final float amplitude;

	public RiverWarp(int seed, float amplitude) {
		this.meander = Noises.perlin(seed, WAVELENGTH, 2);
		this.amplitude = amplitude;
	}

	/** Whether points at t along the river are moved: only between its ends. */
	public boolean test(float t) {
		return t > 0.0F && t < 1.0F && this.amplitude > 0.0F;
	}

	/** How far a point at t along the river moves, packed as x and z. */
	public long getOffset(float x, float z, float t, River river) {
		float ends = NoiseUtil.smooth(NoiseUtil.map(t, 0.0F, ENDS)) * NoiseUtil.smooth(NoiseUtil.map(t, 1.0F, 1.0F - ENDS));
		float shift = (this.meander.compute(t * river.length, 0.5F, 0) * 2.0F - 1.0F) * this.amplitude * ends;
		return PosUtil.packf(river.normX * shift, river.normZ * shift);
	}

	public float amplitude() {
		return this.amplitude;
	}
}
