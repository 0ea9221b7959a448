/*
 * Rewrites a RangeChoice whose input also appears in its in-range branch, wrapping that shared
 * input in cacheOnce so both uses see a single cached value. Two shapes are handled: the branch
 * equals the input, or the branch is min(input, other). Every other function, an input that is
 * already cacheOnce, and every call made while the probed class is loadable return the argument
 * unchanged.
 */
package telrero.reterraforged.world.worldgen.densityfunction;

import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.DensityFunctions;

public final class RepeatedInput {
    /**
     * Probed once when the class initialises, so the class lookup never repeats per call.
     */
    private static final boolean C2ME_PRESENT = isC2MEPresent();

    private RepeatedInput() {}

    public static DensityFunction cacheRepeatedInput(DensityFunction function) {
        if (C2ME_PRESENT || !(function instanceof DensityFunctions.RangeChoice choice) || isCacheOnce(choice.input())) {
            return function;
        }
        // The same once instance fills both the input and the in-range slot, so both slots share
        // one cached value.
        if (choice.whenInRange().equals(choice.input())) {
            DensityFunction once = DensityFunctions.cacheOnce(choice.input());
            return DensityFunctions.rangeChoice(once, choice.minInclusive(), choice.maxExclusive(), once, choice.whenOutOfRange());
        }
        // Only argument1 is compared with the input; min(other, input) is left unrewritten.
        if (choice.whenInRange() instanceof DensityFunctions.TwoArgumentSimpleFunction min
                && min.type() == DensityFunctions.TwoArgumentSimpleFunction.Type.MIN
                && min.argument1().equals(choice.input())) {
            DensityFunction once = DensityFunctions.cacheOnce(choice.input());
            return DensityFunctions.rangeChoice(once, choice.minInclusive(), choice.maxExclusive(), DensityFunctions.min(once, min.argument2()), choice.whenOutOfRange());
        }
        return function;
    }

    private static boolean isCacheOnce(DensityFunction function) {
        // Only direct holders are unwrapped, so a cacheOnce reached through any other holder kind
        // is not detected here.
        while (function instanceof DensityFunctions.HolderHolder holder && holder.function() instanceof Holder.Direct<DensityFunction> direct) {
            function = direct.value();
        }
        return function instanceof DensityFunctions.Marker marker && marker.type() == DensityFunctions.Marker.Type.CacheOnce;
    }

    private static boolean isC2MEPresent() {
        try {
            // A ClassNotFoundException from this lookup means the class is absent, and the method
            // returns false.
            Class.forName("com.ishland.c2me.base.common.GlobalExecutors");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
