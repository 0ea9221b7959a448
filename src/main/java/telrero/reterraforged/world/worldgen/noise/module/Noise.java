/*
 * A two-dimensional noise: a value for every point, in 0..1 for the noises that Noises makes. The
 * seed given to compute is added to the noise's own, so the same noise can be shifted to another
 * seed without being built again. The noises of the noise registry are data (FractalNoise), which
 * DIRECT_CODEC reads and writes.
 */
package telrero.reterraforged.world.worldgen.noise.module;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public interface Noise {
	Codec<Noise> DIRECT_CODEC = FractalNoise.CODEC.flatXmap(DataResult::success,
		noise -> noise instanceof FractalNoise fractal ? DataResult.success(fractal) : DataResult.error(() -> "Only data noises are written: " + noise));

	float compute(float x, float z, int seed);
}
