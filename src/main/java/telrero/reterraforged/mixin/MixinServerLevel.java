/*
 * Where a level starts: its random state gets the world's preset and generator context.
 */
package telrero.reterraforged.mixin;

import net.minecraft.server.level.ServerLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import telrero.reterraforged.world.worldgen.RTFRandomState;

@Mixin(ServerLevel.class)
abstract class MixinServerLevel {

	@Inject(method = "<init>", at = @At("RETURN"))
	private void reterraforged$start(CallbackInfo callback) {
		ServerLevel level = (ServerLevel) (Object) this;
		((RTFRandomState) level.getChunkSource().randomState()).initialize(level);
	}
}
