/*
 * Stand-in for Minecraft's NoiseChunk: the noise of one chunk (4 cells across) or of one column (1
 * cell), its final density and its climate wired for it, a function held by reference put in its
 * holder's place. A function marked to be cached
 * once is computed once for each block, however often the router reads it there; a function
 * marked to be interpolated is computed at the corners of the chunk's cells (4 blocks across, 8
 * up), each once, and blended linearly between them.
 */
package net.minecraft.world.level.levelgen;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.levelgen.densityfunction.SamplerContext;

public class NoiseChunk {
	private final int cellCountXZ;
	private final ChunkPos chunkPos;
	private final DensityFunction finalDensity;

	public NoiseChunk(int cellCountXZ, ChunkPos chunkPos, RandomState randomState) {
		this.cellCountXZ = cellCountXZ;
		this.chunkPos = chunkPos;
		this.finalDensity = randomState.router().finalDensity().mapAll(this::wrap);
	}

	/** The climate of the router's six climate functions, wired for this noise as its density is. */
	public Climate.Sampler cachedClimateSampler(NoiseRouter router) {
		return RandomState.climate(router, function -> function.mapAll(this::wrap), SamplerContext.EMPTY_UNCACHED);
	}

	private DensityFunction wrap(DensityFunction function) {
		if (function instanceof DensityFunctions.HolderHolder holder) {
			return holder.function().value();
		}
		if (function instanceof DensityFunctions.Marker marker) {
			return switch (marker.type()) {
				case CacheOnce -> new CacheOnce(marker.wrapped());
				case Interpolated -> new Interpolated(marker.wrapped(), chunkPos.getMinBlockX(), chunkPos.getMinBlockZ());
			};
		}
		return function;
	}

	public ChunkPos chunkPos() {
		return chunkPos;
	}

	public double finalDensity(int x, int y, int z) {
		return finalDensity.compute(new DensityFunction.SinglePointContext(x, y, z));
	}

	/** A function in a chunk's own form, with the bounds and codec of the function it stands for. */
	private interface Wrapping extends DensityFunction {
		DensityFunction function();

		@Override
		default double minValue() {
			return function().minValue();
		}

		@Override
		default double maxValue() {
			return function().maxValue();
		}

		@Override
		default KeyDispatchDataCodec<? extends DensityFunction> codec() {
			return function().codec();
		}
	}

	/** The function's value at the last block it was asked for (x, y, z, value; NaN before the first). */
	private record CacheOnce(DensityFunction function, double[] last) implements Wrapping {
		CacheOnce(DensityFunction function) {
			this(function, new double[] { 0, 0, 0, Double.NaN });
		}

		@Override
		public double compute(FunctionContext context) {
			if (Double.isNaN(last[3]) || last[0] != context.blockX() || last[1] != context.blockY() || last[2] != context.blockZ()) {
				last[3] = function.compute(context);
				last[0] = context.blockX();
				last[1] = context.blockY();
				last[2] = context.blockZ();
			}
			return last[3];
		}

		@Override
		public DensityFunction mapAll(Visitor visitor) {
			return visitor.apply(new CacheOnce(function.mapAll(visitor)));
		}
	}

	/**
	 * The function at the cells' corners of one chunk, by the corner's layer of 8 blocks and its
	 * place in the layer's 5 × 5; cell holds the last cell's x, y and z and its 8 corners.
	 */
	private record Interpolated(DensityFunction function, int minX, int minZ, Map<Integer, double[]> layers, double[] cell) implements Wrapping {
		Interpolated(DensityFunction function, int minX, int minZ) {
			this(function, minX, minZ, new HashMap<>(), new double[] { Double.NaN, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
		}

		@Override
		public double compute(FunctionContext context) {
			int x = context.blockX() - minX, z = context.blockZ() - minZ, y = context.blockY();
			if (x < 0 || x >= 16 || z < 0 || z >= 16) {
				return function.compute(context);
			}
			int cx = x >> 2, cy = Math.floorDiv(y, 8), cz = z >> 2;
			if (cell[0] != cx || cell[1] != cy || cell[2] != cz) {
				for (int corner = 0; corner < 8; corner++) {
					cell[3 + corner] = corner(cx + (corner & 1), cy + (corner >> 1 & 1), cz + (corner >> 2));
				}
				cell[0] = cx;
				cell[1] = cy;
				cell[2] = cz;
			}
			double fx = (x & 3) / 4.0, fy = Math.floorMod(y, 8) / 8.0, fz = (z & 3) / 4.0;
			double value = 0.0;
			for (int corner = 0; corner < 8; corner++) {
				value += ((corner & 1) == 0 ? 1 - fx : fx) * ((corner & 2) == 0 ? 1 - fy : fy) * ((corner & 4) == 0 ? 1 - fz : fz) * cell[3 + corner];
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
			return visitor.apply(new Interpolated(function.mapAll(visitor), minX, minZ));
		}
	}
}
