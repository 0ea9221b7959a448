/*
 * A river with the rivers that flow into it. The box around them all, widened by how far each
 * may change the land, lets a point skip the whole tree at once. A point is carved with the
 * river's meanders applied first, and its branches see it so moved.
 */
package telrero.reterraforged.world.worldgen.cell.rivermap.river;

import telrero.reterraforged.world.worldgen.cell.Cell;
import telrero.reterraforged.world.worldgen.noise.module.Line;
import telrero.reterraforged.world.worldgen.util.PosUtil;

public class Network {
	private final RiverCarver carver;
	private final Network[] children;
	private final float minX;
	private final float minZ;
	private final float maxX;
	private final float maxZ;

	public Network(RiverCarver carver, Network[] children) {
		this.carver = carver;
		this.children = children;
		River river = carver.river;
		float reach = carver.reach();
		float minX = Math.min(river.x1, river.x2) - reach;
		float minZ = Math.min(river.z1, river.z2) - reach;
		float maxX = Math.max(river.x1, river.x2) + reach;
		float maxZ = Math.max(river.z1, river.z2) + reach;
		for (Network child : children) {
			minX = Math.min(minX, child.minX);
			minZ = Math.min(minZ, child.minZ);
			maxX = Math.max(maxX, child.maxX);
			maxZ = Math.max(maxZ, child.maxZ);
		}
		this.minX = minX;
		this.minZ = minZ;
		this.maxX = maxX;
		this.maxZ = maxZ;
	}

	public boolean contains(float x, float z) {
		return x >= this.minX && x <= this.maxX && z >= this.minZ && z <= this.maxZ;
	}

	public RiverCarver riverCarver() {
		return this.carver;
	}

	public Network[] children() {
		return this.children;
	}

	public void carve(Cell cell, float x, float z) {
		River river = this.carver.river;
		float lineT = Line.distanceOnLine(x, z, river.x1, river.z1, river.x2, river.z2);
		float mx = x;
		float mz = z;
		float t = lineT;
		if (this.carver.warp.test(t)) {
			long offset = this.carver.warp.getOffset(x, z, t, river);
			mx += PosUtil.unpackLeftf(offset);
			mz += PosUtil.unpackRightf(offset);
			t = Line.distanceOnLine(mx, mz, river.x1, river.z1, river.x2, river.z2);
		}
		this.carver.carve(cell, mx, mz, t, x, z, lineT);
		for (Network child : this.children) {
			if (child.contains(mx, mz)) {
				child.carve(cell, mx, mz);
			}
		}
	}
}
