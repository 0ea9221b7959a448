/*
 * One terrain type's shape: the height is a base plus a varying part, both noises of absolute
 * (normalised) height, and the cell takes the type and the erosion and weirdness it asks of the
 * climate. The weight is how often the terrain regions pick it. With a biome usage below 1, only
 * that share of the type's regions (by a hash of the region's id) asks for its own erosion and
 * weirdness, the others for the plain ones given.
 */
package telrero.reterraforged.world.worldgen.cell.terrain.populator;

import telrero.reterraforged.world.worldgen.cell.Cell;
import telrero.reterraforged.world.worldgen.cell.CellPopulator;
import telrero.reterraforged.world.worldgen.cell.terrain.TerrainType;
import telrero.reterraforged.world.worldgen.noise.NoiseUtil;
import telrero.reterraforged.world.worldgen.noise.module.Noise;

public class TerrainPopulator implements CellPopulator {
	private final TerrainType terrain;
	private final Noise base;
	private final Noise variance;
	private final float erosion;
	private final float weirdness;
	private final float weight;
	private final float biomeUsage;
	private final float plainErosion;
	private final float plainWeirdness;

	public TerrainPopulator(TerrainType terrain, Noise base, Noise variance, float erosion, float weirdness, float weight) {
		this(terrain, base, variance, erosion, weirdness, weight, 1.0F, erosion, weirdness);
	}

	public TerrainPopulator(TerrainType terrain, Noise base, Noise variance, float erosion, float weirdness, float weight, float biomeUsage, float plainErosion, float plainWeirdness) {
		this.terrain = terrain;
		this.base = base;
		this.variance = variance;
		this.erosion = erosion;
		this.weirdness = weirdness;
		this.weight = weight;
		this.biomeUsage = biomeUsage;
		this.plainErosion = plainErosion;
		this.plainWeirdness = plainWeirdness;
	}

	@Override
	public void apply(Cell cell, float x, float z) {
		cell.height = this.base.compute(x, z, 0) + this.variance.compute(x, z, 0);
		cell.terrain = this.terrain;
		boolean own = NoiseUtil.unit(NoiseUtil.hash(0, Float.floatToIntBits(cell.terrainRegionId), 0)) < this.biomeUsage;
		cell.erosion = own ? this.erosion : this.plainErosion;
		cell.weirdness = own ? this.weirdness : this.plainWeirdness;
	}

	public float weight() {
		return this.weight;
	}
}
