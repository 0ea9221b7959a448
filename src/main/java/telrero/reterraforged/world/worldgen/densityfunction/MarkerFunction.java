/*
 * A density function that a chunk's noise replaces by a form of its own for that chunk (its
 * Mapped form), such as a cache of its columns. Elsewhere it computes as the function it marks.
 */
package telrero.reterraforged.world.worldgen.densityfunction;

import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.world.level.levelgen.DensityFunction;

public interface MarkerFunction extends DensityFunction {

	/** The function this one marks. */
	DensityFunction function();

	/** The form of this function within the noise of one chunk. */
	Mapped mapped(int chunkX, int chunkZ);

	@Override
	default double compute(FunctionContext context) {
		return function().compute(context);
	}

	@Override
	default double minValue() {
		return function().minValue();
	}

	@Override
	default double maxValue() {
		return function().maxValue();
	}

	/** A marker's form for one chunk: it belongs to that chunk's noise and is never written to data. */
	interface Mapped extends DensityFunction {

		@Override
		default DensityFunction mapAll(Visitor visitor) {
			return visitor.apply(this);
		}

		@Override
		default KeyDispatchDataCodec<? extends DensityFunction> codec() {
			throw new UnsupportedOperationException("A chunk's form of a density function has no codec");
		}
	}
}
