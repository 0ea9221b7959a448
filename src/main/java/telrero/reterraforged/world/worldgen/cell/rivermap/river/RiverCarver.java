/*
 * Cuts one river into the terrain: a bed sunk below the water level, banks rising to the river's
 * bank height, and a valley whose sides climb at the valley slope until they meet the land (a
 * gorge's walls are near sheer and its valley narrow). The river narrows towards its source over
 * its fade, and widens where it nears the sea. It only ever lowers the land.
 */
package telrero.reterraforged.world.worldgen.cell.rivermap.river;

import telrero.reterraforged.world.worldgen.cell.Cell;
import telrero.reterraforged.world.worldgen.cell.heightmap.Levels;
import telrero.reterraforged.world.worldgen.cell.terrain.TerrainType;
import telrero.reterraforged.world.worldgen.noise.NoiseUtil;
import telrero.reterraforged.world.worldgen.noise.module.Line;

public class RiverCarver {
	/** Rivers widen below this continent value, up to twice their width at the coast. */
	private static final float MOUTH_EDGE = 0.5F;
	private static final float MOUTH_MIN = 0.25F;
	/** The valley reaches this many bank widths from the river, a gorge's only two. */
	private static final float VALLEY = 6.0F;
	private static final float GORGE = 2.0F;
	private static final float GORGE_SLOPE = 85.0F;
	private static final float NARROWEST = 0.15F;

	public final River river;
	public final RiverWarp warp;
	private final Levels levels;
	private final float bedWidth;
	private final float bankWidth;
	private final float bedDepth;
	private final float bankHeight;
	private final float fade;
	private final float valley;
	private final float slope;
	private final boolean followsMeanders;

	/**
	 * Widths in blocks; depth and bank height in blocks below and above the water; valleyWidth
	 * scales the valley, slope is in degrees.
	 */
	public RiverCarver(River river, RiverWarp warp, Levels levels, float bedWidth, float bankWidth, int bedDepth, int bankHeight, float fade, float valleyWidth, int slope, boolean gorge, boolean followsMeanders) {
		this.river = river;
		this.warp = warp;
		this.levels = levels;
		this.bedWidth = bedWidth;
		this.bankWidth = Math.max(bedWidth, bankWidth);
		this.bedDepth = levels.scale(bedDepth);
		this.bankHeight = levels.water(bankHeight);
		this.fade = fade;
		this.valley = gorge ? GORGE : VALLEY * valleyWidth;
		this.slope = (float) Math.tan(Math.toRadians(gorge ? GORGE_SLOPE : slope)) * levels.unit;
		this.followsMeanders = followsMeanders;
	}

	/** 1 inland, falling towards the sea: the river's width there is divided by its root. */
	public static float getMouthModifier(Cell cell) {
		return NoiseUtil.map(cell.continentEdge, 0.0F, MOUTH_EDGE);
	}

	/** The square of the bank width at t along the river, before its mouth widens it. */
	public float bankWidth2(float t) {
		float width = this.bankWidth * this.width(t);
		return width * width;
	}

	/** How far from its line the river may change the land. */
	public float reach() {
		return this.bankWidth * this.valley / (float) Math.sqrt(MOUTH_MIN) + this.warp.amplitude();
	}

	/**
	 * Carves at a point whose meanders are applied (x, z, t), given where it lay before them
	 * (lineX, lineZ, lineT), which the valley is measured from unless it follows the meanders.
	 */
	public void carve(Cell cell, float x, float z, float t, float lineX, float lineZ, float lineT) {
		if (t <= 0.0F || t >= 1.0F) {
			return;
		}
		float widen = 1.0F / (float) Math.sqrt(Math.max(MOUTH_MIN, getMouthModifier(cell)));
		float width = this.width(t) * widen;
		float bed = this.bedWidth * width;
		float bank = this.bankWidth * width;
		float reach = bank * this.valley;
		float channel = (float) Math.sqrt(Line.distSq(x, z, this.river.x1 + t * this.river.dx, this.river.z1 + t * this.river.dz));
		// the valley's distance: from the channel, or from the straight line where that is nearer
		float d = channel;
		if (!this.followsMeanders && lineT > 0.0F && lineT < 1.0F) {
			d = Math.min(d, (float) Math.sqrt(Line.distSq(lineX, lineZ, this.river.x1 + lineT * this.river.dx, this.river.z1 + lineT * this.river.dz)));
		}
		if (d >= reach) {
			return;
		}
		float height = cell.height;
		boolean land = height > this.levels.water;
		float sides = this.bankHeight + Math.max(0.0F, d - bank) * this.slope;
		float lowered = NoiseUtil.lerp(Math.min(height, sides), height, NoiseUtil.smooth(NoiseUtil.map(d, bank, reach)));
		if (channel < bank) {
			float water = this.levels.water;
			lowered = Math.min(lowered, channel < bed ? water - this.bedDepth * (1.0F - (channel / bed) * (channel / bed)) : NoiseUtil.lerp(water, this.bankHeight, (channel - bed) / (bank - bed)));
			if (land) {
				cell.terrain = TerrainType.RIVER;
			}
		}
		cell.height = Math.min(height, lowered);
		cell.riverMask = Math.min(cell.riverMask, d / reach);
	}

	// the share of its full width the river has at t: narrower towards the source, over the fade
	private float width(float t) {
		return this.fade > 0.0F ? NoiseUtil.clamp(t / this.fade, NARROWEST, 1.0F) : 1.0F;
	}
}
