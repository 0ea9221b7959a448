/*
 * Rebuilds the three listed wrapper types so that each CellSampler they hold is swapped for one
 * from the caller's provider; any other function is returned as is.
 */
package telrero.reterraforged.world.worldgen.densityfunction;

import java.util.function.Function;

import net.minecraft.world.level.levelgen.DensityFunction;

/**
 * Re-maps the direct {@link CellSampler} children of the supported wrapper types through the given provider.
 * Any other function is returned unchanged.
 */
public final class C2MECompat {
  private C2MECompat() {
	  
  }

  public static DensityFunction repairShallowMapping(DensityFunction wrapper, Function<CellSampler, DensityFunction> provider) {
    if (wrapper instanceof ClampToNearestUnit || wrapper instanceof ConditionalFlatCache || wrapper instanceof LinearSplineFunction) {
      // mapAll hands every visited function to this lambda, which replaces CellSamplers and passes
      // the rest through unchanged.
      return wrapper.mapAll(function -> (function instanceof CellSampler sampler) ? provider.apply(sampler) : function);
    }
    return wrapper;
  }
}
