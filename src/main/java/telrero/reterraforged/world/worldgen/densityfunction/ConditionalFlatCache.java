/*
 * Marks a function that does not change with y: within a chunk's noise its value is computed once
 * per block column (ColumnCache); elsewhere it is computed as it is.
 */
package telrero.reterraforged.world.worldgen.densityfunction;

import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.world.level.levelgen.DensityFunction;

public record ConditionalFlatCache(DensityFunction function) implements MarkerFunction {
	public static final KeyDispatchDataCodec<ConditionalFlatCache> CODEC = KeyDispatchDataCodec.of(
		DensityFunction.HOLDER_HELPER_CODEC.fieldOf("argument").xmap(ConditionalFlatCache::new, ConditionalFlatCache::function));

	@Override
	public Mapped mapped(int chunkX, int chunkZ) {
		return new ColumnCache(function, chunkX, chunkZ);
	}

	@Override
	public DensityFunction mapAll(Visitor visitor) {
		return visitor.apply(new ConditionalFlatCache(function.mapAll(visitor)));
	}

	@Override
	public KeyDispatchDataCodec<? extends DensityFunction> codec() {
		return CODEC;
	}
}
