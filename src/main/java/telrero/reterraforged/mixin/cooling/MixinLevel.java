/*
 * Wraps every call to Level.isRainingAt. On server levels it pushes that level's cooling scale
 * with AltitudeCooling.enter and pops it with exit, so the vanilla rain check runs under the scale
 * of the level being asked. The previous value comes back even if the check throws.
 */
package telrero.reterraforged.mixin.cooling;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;

import telrero.reterraforged.world.worldgen.AltitudeCooling;

// Applies the server level's altitude cooling scale while vanilla evaluates
// isRainingAt, restoring the previous scale afterwards. Client levels are
// passed through unchanged.
@Mixin(Level.class)
class MixinLevel {

	@WrapMethod(method = "isRainingAt(Lnet/minecraft/core/BlockPos;)Z")
	private boolean reterraforged$coolingRain(BlockPos pos, Operation<Boolean> original) {
		// The cast through Object is needed because the mixin class is not a Level subtype at
		// compile time.
		var self = (Object) this;
		if(self instanceof ServerLevel level) {
			float prior = AltitudeCooling.enter(AltitudeCooling.of(level));
			try {
				return original.call(pos);
			} finally {
				AltitudeCooling.exit(prior);
			}
		}
		// Client levels skip enter and exit, so they use whatever scale is already current.
		return original.call(pos);
	}
}
