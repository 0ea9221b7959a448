/*
 * Stand-in for Minecraft's NoiseChunk: the noise of one chunk, its final density wired for that
 * chunk. A function marked for a cache is computed as it is: each block is sampled once anyway. A
 * function marked to be interpolated is computed at the corners of the chunk's cells (4 blocks
 * across, 8 up), each once, and blended linearly between them.
 */
package net.minecraft.world.level.levelgen;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.world.level.ChunkPos;

public class NoiseChunk {
	private final ChunkPos chunkPos;
	private final DensityFunction finalDensity;

	public NoiseChunk(ChunkPos chunkPos, RandomState randomState) {
		this.chunkPos = chunkPos;
		this.finalDensity = randomState.router().finalDensity().mapAll(this::wrap);
	}

	private DensityFunction wrap(DensityFunction function) {
		if (function instanceof DensityFunctions.Marker marker) {
			return marker.type() == DensityFunctions.Marker.Type.Interpolated ? new Interpolated(marker.wrapped(), chunkPos.getMinBlockX(), chunkPos.getMinBlockZ(), new HashMap<>()) : marker.wrapped();
		}
		return function;
	}

	public ChunkPos chunkPos() {
		return chunkPos;
	}

	public double finalDensity(int x, int y, int z) {
		return finalDensity.compute(new DensityFunction.SinglePointContext(x, y, z));
	}

	/** The function at the cells' corners of one chunk, by the corner's layer of 8 blocks and its place in the layer's 5 × 5. */
	private record Interpolated(DensityFunction function, int minX, int minZ, Map<Integer, double[]> layers) implements DensityFunction {
		@Override
		public double compute(FunctionContext context) {
			int x = context.blockX() - minX, z = context.blockZ() - minZ, y = context.blockY();
			if (x < 0 || x >= 16 || z < 0 || z >= 16) {
				return function.compute(context);
			}
			double fx = (x & 3) / 4.0, fy = Math.floorMod(y, 8) / 8.0, fz = (z & 3) / 4.0;
			double value = 0.0;
			for (int corner = 0; corner < 8; corner++) {
				int cx = corner & 1, cy = corner >> 1 & 1, cz = corner >> 2;
				double weight = (cx == 0 ? 1 - fx : fx) * (cy == 0 ? 1 - fy : fy) * (cz == 0 ? 1 - fz : fz);
				value += weight == 0.0 ? 0.0 : weight * corner((x >> 2) + cx, Math.floorDiv(y, 8) + cy, (z >> 2) + cz);
			}
			return value;
		}

		private double corner(int cx, int cy, int cz) {
			double[] layer = layers.computeIfAbsent(cy, key -> {
				double[] values = new double[25];
				Arrays.fill(values, Double.NaN);
				return values;
			});
			if (Double.isNaN(layer[cx * 5 + cz])) {
				layer[cx * 5 + cz] = function.compute(new SinglePointContext(minX + cx * 4, cy * 8, minZ + cz * 4));
			}
			return layer[cx * 5 + cz];
		}

		@Override
		public DensityFunction mapAll(Visitor visitor) {
			return visitor.apply(new Interpolated(function.mapAll(visitor), minX, minZ, new HashMap<>()));
		}

		@Override
		public double minValue() {
			return function.minValue();
		}

		@Override
		public double maxValue() {
			return function.maxValue();
		}

		@Override
		public KeyDispatchDataCodec<? extends DensityFunction> codec() {
			return function.codec();
		}
	}
}
