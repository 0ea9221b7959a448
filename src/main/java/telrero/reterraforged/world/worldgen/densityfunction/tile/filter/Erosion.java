/*
 * Droplet erosion: drops of water run down the land, picking up soil where they speed downhill
 * and laying it down where they slow or fill a hollow, until they dry up, reach the sea or leave
 * the tile. The preset sets how many drops fall on each chunk's worth of cells, how long they
 * live, their water and starting speed, and how fast they erode and deposit. Where the drops
 * start is drawn once per seed; each tile takes its own run of that table. Each cell keeps the
 * height the drops took away and laid down.
 */
package telrero.reterraforged.world.worldgen.densityfunction.tile.filter;

import java.util.Random;

import telrero.reterraforged.data.worldgen.preset.settings.FilterSettings;
import telrero.reterraforged.world.worldgen.cell.Cell;
import telrero.reterraforged.world.worldgen.cell.heightmap.Levels;
import telrero.reterraforged.world.worldgen.noise.NoiseUtil;

public class Erosion implements Filter {
	private static final int STARTS = 4096;
	private static final float INERTIA = 0.05F;
	private static final float CAPACITY = 2.0F;
	/** The steepest fall, in blocks a step, that a drop's load grows with, so cliffs are not torn down. */
	private static final float MAX_FALL = 1.0F;
	private static final float MIN_SLOPE = 0.01F;
	private static final float GRAVITY = 4.0F;
	private static final float EVAPORATION = 0.02F;

	private final int seed;
	private final FilterSettings.Erosion settings;
	private final Levels levels;
	private final float[] starts = new float[STARTS * 2];

	public Erosion(int seed, FilterSettings.Erosion settings, Levels levels) {
		this.seed = seed;
		this.settings = settings;
		this.levels = levels;
		Random random = new Random(seed);
		for (int i = 0; i < this.starts.length; i++) {
			this.starts[i] = random.nextFloat();
		}
	}

	public int seed() {
		return this.seed;
	}

	@Override
	public void apply(Filterable map, int seedX, int seedZ, int iterations) {
		int total = map.getBlockSize().total();
		float scale = this.levels.worldHeight;
		float water = this.levels.waterLevel;
		float[] heights = new float[total * total];
		for (int i = 0; i < heights.length; i++) {
			heights[i] = map.getCellRaw(i % total, i / total).height * scale;
		}
		float[] before = heights.clone();
		float[] laid = new float[heights.length];

		int drops = this.settings.dropletsPerChunk * total * total / 256 * iterations;
		int start = NoiseUtil.hash(this.seed, seedX, seedZ) >>> 1;
		for (int drop = 0; drop < drops; drop++) {
			int index = (start + drop) % STARTS;
			this.drop(heights, laid, total, water, this.starts[index * 2] * (total - 1), this.starts[index * 2 + 1] * (total - 1));
		}

		for (int i = 0; i < heights.length; i++) {
			Cell cell = map.getCellRaw(i % total, i / total);
			cell.height = heights[i] / scale;
			cell.sediment = laid[i] / scale;
			cell.heightErosion = Math.max(0.0F, before[i] - heights[i]) / scale;
		}
	}

	private void drop(float[] heights, float[] laid, int total, float water, float x, float z) {
		float dirX = 0.0F;
		float dirZ = 0.0F;
		float speed = this.settings.dropletVelocity;
		float volume = this.settings.dropletVolume;
		float sediment = 0.0F;
		for (int life = 0; life < this.settings.dropletLifetime; life++) {
			int cx = (int) x;
			int cz = (int) z;
			float fx = x - cx;
			float fz = z - cz;
			int i = cz * total + cx;
			float h00 = heights[i];
			float h10 = heights[i + 1];
			float h01 = heights[i + total];
			float h11 = heights[i + total + 1];
			float height = h00 * (1 - fx) * (1 - fz) + h10 * fx * (1 - fz) + h01 * (1 - fx) * fz + h11 * fx * fz;
			if (height <= water) {
				return;
			}
			float gradX = (h10 - h00) * (1 - fz) + (h11 - h01) * fz;
			float gradZ = (h01 - h00) * (1 - fx) + (h11 - h10) * fx;
			dirX = dirX * INERTIA - gradX * (1 - INERTIA);
			dirZ = dirZ * INERTIA - gradZ * (1 - INERTIA);
			float length = (float) Math.sqrt(dirX * dirX + dirZ * dirZ);
			if (length == 0.0F) {
				return;
			}
			dirX /= length;
			dirZ /= length;
			x += dirX;
			z += dirZ;
			if (x < 0 || z < 0 || x >= total - 1 || z >= total - 1) {
				return;
			}
			float next = this.heightAt(heights, total, x, z);
			float dh = next - height;
			float capacity = NoiseUtil.clamp(-dh, MIN_SLOPE, MAX_FALL) * speed * volume * CAPACITY;
			float change;
			if (dh > 0 || sediment > capacity) {
				// uphill the drop fills the hollow it left, at most with what it carries
				change = dh > 0 ? Math.min(dh, sediment) : (sediment - capacity) * this.settings.depositeRate;
				sediment -= change;
				laid[i] += change;
			} else {
				change = -Math.min((capacity - sediment) * this.settings.erosionRate, -dh);
				sediment -= change;
			}
			heights[i] += change * (1 - fx) * (1 - fz);
			heights[i + 1] += change * fx * (1 - fz);
			heights[i + total] += change * (1 - fx) * fz;
			heights[i + total + 1] += change * fx * fz;
			speed = (float) Math.sqrt(Math.max(0.0F, speed * speed - dh * GRAVITY));
			volume *= 1 - EVAPORATION;
		}
	}

	private float heightAt(float[] heights, int total, float x, float z) {
		int cx = (int) x;
		int cz = (int) z;
		float fx = x - cx;
		float fz = z - cz;
		int i = cz * total + cx;
		return heights[i] * (1 - fx) * (1 - fz) + heights[i + 1] * fx * (1 - fz) + heights[i + total] * (1 - fx) * fz + heights[i + total + 1] * fx * fz;
	}
}
