/*
 * Finds the nearest and second-nearest points of a jittered lattice (one point per square of the
 * given scale) by a distance measure: the cells that continents, terrain regions and biome
 * regions are made of. A Voronoi is a mutable result, reused by its owner.
 */
package telrero.reterraforged.world.worldgen.noise.module;

import telrero.reterraforged.world.worldgen.noise.NoiseUtil;
import telrero.reterraforged.world.worldgen.noise.function.DistanceFunction;

public final class Voronoi {
	/** The lattice square of the nearest point, and the point itself in blocks. */
	public int cellX;
	public int cellZ;
	public float x;
	public float z;
	/** The measures to the nearest and the second-nearest point. */
	public float nearest;
	public float second;

	public Voronoi find(float px, float pz, int seed, float scale, float jitter, DistanceFunction distance) {
		float lx = px / scale;
		float lz = pz / scale;
		int cx = NoiseUtil.floor(lx);
		int cz = NoiseUtil.floor(lz);
		this.nearest = Float.MAX_VALUE;
		this.second = Float.MAX_VALUE;
		for (int i = -1; i <= 1; i++) {
			for (int j = -1; j <= 1; j++) {
				int hash = NoiseUtil.hash(seed, cx + i, cz + j);
				float ox = cx + i + 0.5F + (NoiseUtil.unit(hash) - 0.5F) * jitter;
				float oz = cz + j + 0.5F + (NoiseUtil.unit(NoiseUtil.hash(seed + 1, cx + i, cz + j)) - 0.5F) * jitter;
				float d = distance.apply(ox - lx, oz - lz);
				if (d < this.nearest) {
					this.second = this.nearest;
					this.nearest = d;
					this.cellX = cx + i;
					this.cellZ = cz + j;
					this.x = ox * scale;
					this.z = oz * scale;
				} else if (d < this.second) {
					this.second = d;
				}
			}
		}
		return this;
	}

	/** 0 on the border with the neighbouring cell, rising to 1 at the point. */
	public float edge() {
		return this.second > 0.0F ? 1.0F - this.nearest / this.second : 0.0F;
	}

	/** A repeatable value in 0..1 for the nearest point's cell; salt picks one of several. */
	public float id(int seed, int salt) {
		return NoiseUtil.unit(NoiseUtil.hash(seed + salt * 0x61C88647, this.cellX, this.cellZ));
	}
}
