/*
 * Caches a density function's results per block column for one 16 by 16 chunk, keyed only by block
 * x and z, so any y in a column returns the first value computed there. A 256-bit set held in four
 * longs marks which slots are filled. Points outside the chunk are passed straight to the wrapped
 * function.
 */
package telrero.reterraforged.world.worldgen.densityfunction;

import net.minecraft.world.level.levelgen.DensityFunction;

public final class ColumnCache implements MarkerFunction.Mapped {
	
	private final DensityFunction function;

	private final int minBlockX;
	private final int minBlockZ;
	private final double[] values = new double[16 * 16];
	private final long[] kept = new long[4];

	public ColumnCache(DensityFunction function, int chunkX, int chunkZ) {
		this.function = function;
		this.minBlockX = chunkX << 4;
		this.minBlockZ = chunkZ << 4;
	}

	public DensityFunction function() {
		return this.function;
	}

	@Override
	public double compute(DensityFunction.FunctionContext ctx) {
		int localX = ctx.blockX() - this.minBlockX;
		int localZ = ctx.blockZ() - this.minBlockZ;
		// Both offsets lie in 0..15 only when no bit above the low four is set; a negative offset
		// or one of 16 or more fails this test.
		if (((localX | localZ) & ~15) != 0) {
			return this.function.compute(ctx);
		}

		// Index runs 0..255 as x plus 16 times z; for example x 3 and z 5 give 83, which is word
		// 1, bit 19.
		int index = localX | (localZ << 4);
		long bit = 1L << (index & 63);
		if ((this.kept[index >>> 6] & bit) != 0L) {
			return this.values[index];
		}

		double value = this.function.compute(ctx);
		this.values[index] = value;
		this.kept[index >>> 6] |= bit;
		return value;
	}

	@Override
	public double minValue() {
		return this.function.minValue();
	}

	@Override
	public double maxValue() {
		return this.function.maxValue();
	}
	
}
