/*
 * A two-dimensional noise: a value for every point, in 0..1 for the noises that Noises makes. The
 * seed given to compute is added to the noise's own, so the same noise can be shifted to another
 * seed without being built again.
 */
package telrero.reterraforged.world.worldgen.noise.module;

public interface Noise {

	float compute(float x, float z, int seed);
}
