/*
 * One column of the generated world: where it lies on its continent, its terrain region and
 * terrain type, its height (normalised, 0..1 across the world's height), how near a river it is,
 * its climate, and what the tile filters did to it. A new or reset cell holds no terrain, which
 * is what isAbsent reports.
 */
package telrero.reterraforged.world.worldgen.cell;

import telrero.reterraforged.world.worldgen.cell.biome.type.BiomeType;
import telrero.reterraforged.world.worldgen.cell.terrain.TerrainType;

public class Cell {
	/** The height, 0 at the world's bottom and 1 at its top; Levels turns it into blocks. */
	public float height;
	/** 0 in the deep ocean, rising through the coast to 1 inland; the control points split it. */
	public float continentEdge;
	/** 0 at the continent's centre, 1 at the edge of its cell. */
	public float continentDistance;
	/** The centre of the continent's cell, which keys its river map. */
	public int continentX;
	public int continentZ;
	public TerrainType terrain;
	/** The terrain region: a repeatable id in 0..1, its centre, and 0 at its border rising inward. */
	public float terrainRegionId;
	public float terrainRegionEdge;
	public float terrainRegionCenterX;
	public float terrainRegionCenterZ;
	/** Erosion and weirdness of the game's climate space (-1..1) that the terrain asks for. */
	public float erosion;
	public float weirdness;
	/** A small height offset (normalised) that decides which low coast cells are beach. */
	public float beachNoise;
	/** 0 on a river bed, rising across its banks and valley to 1 away from rivers. */
	public float riverMask = 1.0F;
	/** Temperature and moisture of the game's climate space (-1..1), and the biome region's id in 0..1. */
	public float temperature;
	public float moisture;
	public float biomeRegionId;
	public BiomeType biome;
	/** The steepness, in blocks of rise per block, and the height (normalised) erosion took away and laid down. */
	public float gradient;
	public float heightErosion;
	public float sediment;

	public Cell reset() {
		this.copyFrom(EMPTY);
		return this;
	}

	public boolean isAbsent() {
		return this.terrain == null;
	}

	public void copyFrom(Cell other) {
		this.height = other.height;
		this.continentEdge = other.continentEdge;
		this.continentDistance = other.continentDistance;
		this.continentX = other.continentX;
		this.continentZ = other.continentZ;
		this.terrain = other.terrain;
		this.terrainRegionId = other.terrainRegionId;
		this.terrainRegionEdge = other.terrainRegionEdge;
		this.terrainRegionCenterX = other.terrainRegionCenterX;
		this.terrainRegionCenterZ = other.terrainRegionCenterZ;
		this.erosion = other.erosion;
		this.weirdness = other.weirdness;
		this.beachNoise = other.beachNoise;
		this.riverMask = other.riverMask;
		this.temperature = other.temperature;
		this.moisture = other.moisture;
		this.biomeRegionId = other.biomeRegionId;
		this.biome = other.biome;
		this.gradient = other.gradient;
		this.heightErosion = other.heightErosion;
		this.sediment = other.sediment;
	}

	private static final Cell EMPTY = new Cell();
}
