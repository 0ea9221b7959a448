/*
 * The rivers of one continent, keyed by the continent's centre: the river networks, the lakes
 * along them and the wetlands beside them, all laid out in a space moved by the river warp.
 * apply carves them into a cell: lakes sink a bowl below the water inside banks of their bank
 * height; wetlands flatten low land to just above the water.
 */
package telrero.reterraforged.world.worldgen.cell.rivermap;

import telrero.reterraforged.world.worldgen.cell.Cell;
import telrero.reterraforged.world.worldgen.cell.heightmap.Levels;
import telrero.reterraforged.world.worldgen.cell.rivermap.river.Network;
import telrero.reterraforged.world.worldgen.cell.terrain.TerrainType;
import telrero.reterraforged.world.worldgen.noise.NoiseUtil;
import telrero.reterraforged.world.worldgen.noise.domain.Domain;
import telrero.reterraforged.world.worldgen.noise.module.Line;

public class Rivermap {
	// wetlands leave land higher than this many blocks above the water alone
	private static final int WET_LOW = 8;
	private static final int WET_HIGH = 24;

	private final int x;
	private final int z;
	private final Domain warp;
	private final Levels levels;
	private final Network[] networks;
	private final Lake[] lakes;
	private final Wetland[] wetlands;

	public Rivermap(int x, int z, Domain warp, Levels levels, Network[] networks, Lake[] lakes, Wetland[] wetlands) {
		this.x = x;
		this.z = z;
		this.warp = warp;
		this.levels = levels;
		this.networks = networks;
		this.lakes = lakes;
		this.wetlands = wetlands;
	}

	public int getX() {
		return this.x;
	}

	public int getZ() {
		return this.z;
	}

	public Domain riverWarp() {
		return this.warp;
	}

	public Network[] networks() {
		return this.networks;
	}

	public void apply(Cell cell, float x, float z) {
		long warped = this.warp.warp(x, z, 0);
		float rx = Domain.offsetX(warped);
		float rz = Domain.offsetZ(warped);
		for (Network network : this.networks) {
			if (network.contains(rx, rz)) {
				network.carve(cell, rx, rz);
			}
		}
		for (Lake lake : this.lakes) {
			lake.apply(cell, rx, rz, this.levels);
		}
		for (Wetland wetland : this.wetlands) {
			wetland.apply(cell, rx, rz, this.levels);
		}
	}

	/** A lake: its centre and radius in blocks, its depth and bank height normalised. */
	public record Lake(float x, float z, float radius, float depth, float bank) {

		void apply(Cell cell, float px, float pz, Levels levels) {
			float d = (float) Math.sqrt(Line.distSq(px, pz, this.x, this.z));
			if (d >= this.radius * 2.0F) {
				return;
			}
			float height = cell.height;
			float lowered;
			if (d < this.radius) {
				float r = d / this.radius;
				lowered = levels.water - this.depth * (1.0F - r * r);
				if (height > levels.water) {
					cell.terrain = TerrainType.LAKE;
				}
			} else {
				// the shore rises to the bank height over a quarter of the radius, then meets the land
				float shore = NoiseUtil.lerp(levels.water, this.bank, NoiseUtil.map(d, this.radius, this.radius * 1.25F));
				lowered = NoiseUtil.lerp(shore, height, NoiseUtil.smooth(NoiseUtil.map(d, this.radius * 1.25F, this.radius * 2.0F)));
			}
			cell.height = Math.min(height, lowered);
			cell.riverMask = Math.min(cell.riverMask, d / (this.radius * 2.0F));
		}
	}

	/** A wetland: its centre and radius in blocks. */
	public record Wetland(float x, float z, float radius) {

		void apply(Cell cell, float px, float pz, Levels levels) {
			float d = (float) Math.sqrt(Line.distSq(px, pz, this.x, this.z));
			if (d >= this.radius || cell.height <= levels.water) {
				return;
			}
			float strength = (1.0F - NoiseUtil.smooth(NoiseUtil.map(d, this.radius * 0.5F, this.radius))) * (1.0F - NoiseUtil.map(cell.height, levels.water(WET_LOW), levels.water(WET_HIGH)));
			float marsh = levels.water + levels.unit;
			if (cell.height > marsh) {
				cell.height = NoiseUtil.lerp(cell.height, marsh, strength);
			}
			if (strength > 0.5F && cell.terrain != TerrainType.RIVER && cell.terrain != TerrainType.LAKE) {
				cell.terrain = TerrainType.WETLAND;
			}
		}
	}
}
