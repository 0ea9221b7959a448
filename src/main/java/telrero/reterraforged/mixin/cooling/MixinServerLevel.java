/*
 * Wraps ServerLevel.tick so that everything the tick runs sees this level's cooling scale. Any
 * nested enter, such as the isRainingAt wrapper, stacks on top of it and restores back to it.
 */
package telrero.reterraforged.mixin.cooling;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import java.util.function.BooleanSupplier;

import net.minecraft.server.level.ServerLevel;

import org.spongepowered.asm.mixin.Mixin;

import telrero.reterraforged.world.worldgen.AltitudeCooling;

// Applies the level's altitude cooling scale for the whole of ServerLevel.tick.
// enter returns the previous value, which is restored in a finally on exit.
@Mixin(ServerLevel.class)
class MixinServerLevel {

	@WrapMethod(method = "tick(Ljava/util/function/BooleanSupplier;)V")
	private void reterraforged$coolingTick(BooleanSupplier hasTimeLeft, Operation<Void> original) {
		// The double cast compiles only through Object; at runtime this object is always the
		// target ServerLevel.
		var level = (ServerLevel)(Object)this;

		float prior = AltitudeCooling.enter(AltitudeCooling.of(level));
		try {
			original.call(hasTimeLeft);
		} finally {
			AltitudeCooling.exit(prior);
		}
	}
}
