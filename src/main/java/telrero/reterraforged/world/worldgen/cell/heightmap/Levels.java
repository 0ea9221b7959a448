/*
 * Turns between blocks and the normalised heights of cells: a height of 1 is the top of the
 * terrain's range (terrainScaler blocks above y 0), one block is unit, and the water surface sits
 * at the sea level.
 */
package telrero.reterraforged.world.worldgen.cell.heightmap;

public class Levels {
	private static final float ROUNDING = 1.0E-3F;
	/** The blocks the normalised range 0..1 spans. */
	public final int worldHeight;
	/** One block, normalised. */
	public final float unit;
	/** The sea level, in blocks and normalised. */
	public final int waterLevel;
	public final float water;

	public Levels(int terrainScaler, int seaLevel) {
		this.worldHeight = Math.max(1, terrainScaler);
		this.unit = 1.0F / this.worldHeight;
		this.waterLevel = seaLevel;
		this.water = this.scale(seaLevel);
	}

	/** A number of blocks, normalised. */
	public float scale(int blocks) {
		return (float) blocks / this.worldHeight;
	}

	/** The block y of a normalised height: the highest block at or below it. */
	public int scale(float height) {
		// A whole number of blocks divided by the height does not always multiply back to a whole
		// number in floats (63 / 320 * 320 gives 62.99999), so a hair is added before the floor.
		return (int) Math.floor(height * this.worldHeight + ROUNDING);
	}

	/** The height the given number of blocks above the water surface. */
	public float water(int blocks) {
		return this.scale(this.waterLevel + blocks);
	}
}
