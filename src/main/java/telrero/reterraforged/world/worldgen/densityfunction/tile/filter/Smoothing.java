/*
 * Softens the land: each pass moves every land cell's height towards the mean of the cells
 * within the smoothing radius, by the smoothing rate. Cells nearer than the radius to the tile's
 * edge, and the sea, are left as they are.
 */
package telrero.reterraforged.world.worldgen.densityfunction.tile.filter;

import telrero.reterraforged.data.worldgen.preset.settings.FilterSettings;
import telrero.reterraforged.world.worldgen.cell.Cell;
import telrero.reterraforged.world.worldgen.cell.heightmap.Levels;
import telrero.reterraforged.world.worldgen.noise.NoiseUtil;

public class Smoothing implements Filter {
	private final int reach;
	private final float rate;
	private final Levels levels;
	/** The weight of each offset within reach, row by row (0 beyond the radius), and their sum. */
	private final float[] kernel;
	private final float weights;

	public Smoothing(FilterSettings.Smoothing settings, Levels levels) {
		float radius = settings.smoothingRadius;
		this.reach = (int) Math.ceil(radius);
		this.rate = settings.smoothingRate;
		this.levels = levels;
		int side = 2 * Math.max(0, this.reach) + 1;
		this.kernel = new float[side * side];
		float weights = 0.0F;
		for (int dz = -this.reach; dz <= this.reach; dz++) {
			for (int dx = -this.reach; dx <= this.reach; dx++) {
				float d = (float) Math.sqrt(dx * dx + dz * dz);
				if (d <= radius) {
					float weight = 1.0F - d / (radius + 1.0F);
					this.kernel[(dz + this.reach) * side + dx + this.reach] = weight;
					weights += weight;
				}
			}
		}
		this.weights = weights;
	}

	@Override
	public void apply(Filterable map, int seedX, int seedZ, int iterations) {
		int total = map.getBlockSize().total();
		int reach = this.reach;
		if (reach <= 0 || this.rate <= 0.0F) {
			return;
		}
		float[] heights = new float[total * total];
		for (int pass = 0; pass < iterations; pass++) {
			for (int i = 0; i < heights.length; i++) {
				heights[i] = map.getCellRaw(i % total, i / total).height;
			}
			for (int z = reach; z < total - reach; z++) {
				for (int x = reach; x < total - reach; x++) {
					Cell cell = map.getCellRaw(x, z);
					if (cell.height <= this.levels.water) {
						continue;
					}
					float sum = 0.0F;
					int k = 0;
					for (int dz = -reach; dz <= reach; dz++) {
						for (int dx = -reach; dx <= reach; dx++) {
							sum += heights[(z + dz) * total + x + dx] * this.kernel[k++];
						}
					}
					cell.height = NoiseUtil.lerp(cell.height, sum / this.weights, this.rate);
				}
			}
		}
	}
}
