/*
 * Splits the land into terrain regions: cells of the terrain region size (scaled by the global
 * horizontal scale) with wandering borders. A cell learns its region's id, centre, and how far it
 * lies inside it.
 */
package telrero.reterraforged.world.worldgen.cell.terrain.region;

import telrero.reterraforged.world.worldgen.cell.Cell;
import telrero.reterraforged.world.worldgen.cell.CellPopulator;
import telrero.reterraforged.world.worldgen.noise.domain.Domain;
import telrero.reterraforged.world.worldgen.noise.function.DistanceFunction;
import telrero.reterraforged.world.worldgen.noise.module.Voronoi;
import telrero.reterraforged.world.worldgen.util.Seed;

public class TerrainRegions implements CellPopulator {
	private static final float JITTER = 0.8F;

	private final int seed;
	private final float size;
	private final Domain warp;
	private final ThreadLocal<Voronoi> regions = ThreadLocal.withInitial(Voronoi::new);

	public TerrainRegions(Seed seed, float size) {
		this.seed = seed.next();
		this.size = Math.max(1.0F, size);
		this.warp = Domain.perlin(seed.next(), Math.max(1, (int) (this.size / 2)), 2, this.size / 5);
	}

	@Override
	public void apply(Cell cell, float x, float z) {
		long warped = this.warp.warp(x, z, 0);
		Voronoi region = this.regions.get().find(Domain.offsetX(warped), Domain.offsetZ(warped), this.seed, this.size, JITTER, DistanceFunction.EUCLIDEAN);
		cell.terrainRegionId = region.id(this.seed, 1);
		cell.terrainRegionCenterX = region.x;
		cell.terrainRegionCenterZ = region.z;
		// the squared distances make the inside of a region wide and its border blend narrow
		cell.terrainRegionEdge = region.edge();
	}
}
