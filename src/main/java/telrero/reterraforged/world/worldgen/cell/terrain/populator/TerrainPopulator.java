/*
 * One terrain type's shape: the height is a base plus a varying part, both noises of absolute
 * (normalised) height, and the cell takes the type and the erosion and weirdness it asks of the
 * climate. The weight is how often the terrain regions pick it.
 */
package telrero.reterraforged.world.worldgen.cell.terrain.populator;

import telrero.reterraforged.world.worldgen.cell.Cell;
import telrero.reterraforged.world.worldgen.cell.CellPopulator;
import telrero.reterraforged.world.worldgen.cell.terrain.TerrainType;
import telrero.reterraforged.world.worldgen.noise.module.Noise;

public class TerrainPopulator implements CellPopulator {
	private final TerrainType terrain;
	private final Noise base;
	private final Noise variance;
	private final float erosion;
	private final float weirdness;
	private final float weight;

	public TerrainPopulator(TerrainType terrain, Noise base, Noise variance, float erosion, float weirdness, float weight) {
		this.terrain = terrain;
		this.base = base;
		this.variance = variance;
		this.erosion = erosion;
		this.weirdness = weirdness;
		this.weight = weight;
	}

	@Override
	public void apply(Cell cell, float x, float z) {
		cell.height = this.base.compute(x, z, 0) + this.variance.compute(x, z, 0);
		cell.terrain = this.terrain;
		cell.erosion = this.erosion;
		cell.weirdness = this.weirdness;
	}

	public float weight() {
		return this.weight;
	}
}
