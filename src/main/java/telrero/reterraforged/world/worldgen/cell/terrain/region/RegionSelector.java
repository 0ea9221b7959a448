/*
 * Gives a terrain region its terrain type, picked by the region's id in proportion to the types'
 * weights, and blends it into the border terrain towards the region's edge, so that neighbouring
 * regions meet on common ground. With no weight left to pick from, regions are all border.
 */
package telrero.reterraforged.world.worldgen.cell.terrain.region;

import java.util.List;

import telrero.reterraforged.world.worldgen.cell.Cell;
import telrero.reterraforged.world.worldgen.cell.CellPopulator;
import telrero.reterraforged.world.worldgen.cell.terrain.TerrainType;
import telrero.reterraforged.world.worldgen.cell.terrain.populator.TerrainPopulator;
import telrero.reterraforged.world.worldgen.noise.NoiseUtil;

public class RegionSelector implements CellPopulator {
	/** Scales terrainRegionEdge into the blend: from an edge value of 0.5 inwards the region's own terrain is whole. */
	private static final float BLEND = 2.0F;

	private final TerrainPopulator[] terrains;
	private final float[] cumulative;
	private final CellPopulator border;

	public RegionSelector(List<TerrainPopulator> terrains, CellPopulator border) {
		this.terrains = terrains.stream().filter(terrain -> terrain.weight() > 0.0F).toArray(TerrainPopulator[]::new);
		this.cumulative = new float[this.terrains.length];
		float total = 0.0F;
		for (int i = 0; i < this.terrains.length; i++) {
			total += this.terrains[i].weight();
			this.cumulative[i] = total;
		}
		for (int i = 0; i < this.cumulative.length; i++) {
			this.cumulative[i] /= total;
		}
		this.border = border;
	}

	@Override
	public void apply(Cell cell, float x, float z) {
		TerrainPopulator terrain = this.pick(cell.terrainRegionId);
		float alpha = cell.terrainRegionEdge * BLEND;
		if (terrain == null) {
			this.border.apply(cell, x, z);
			return;
		}
		if (alpha >= 1.0F) {
			terrain.apply(cell, x, z);
			return;
		}
		this.border.apply(cell, x, z);
		float height = cell.height;
		float erosion = cell.erosion;
		float weirdness = cell.weirdness;
		TerrainType type = cell.terrain;
		terrain.apply(cell, x, z);
		cell.height = NoiseUtil.lerp(height, cell.height, alpha);
		cell.erosion = NoiseUtil.lerp(erosion, cell.erosion, alpha);
		cell.weirdness = NoiseUtil.lerp(weirdness, cell.weirdness, alpha);
		if (alpha < 0.5F) {
			cell.terrain = type;
		}
	}

	private TerrainPopulator pick(float id) {
		for (int i = 0; i < this.cumulative.length; i++) {
			if (id < this.cumulative[i]) {
				return this.terrains[i];
			}
		}
		return this.terrains.length == 0 ? null : this.terrains[this.terrains.length - 1];
	}
}
