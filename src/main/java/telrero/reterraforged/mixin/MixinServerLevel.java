/*
 * Where a level starts: its random state gets the world's preset and generator context, and the
 * overworld's registries become the process's (OverworldRegistries).
 */
package telrero.reterraforged.mixin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import telrero.reterraforged.world.worldgen.OverworldRegistries;
import telrero.reterraforged.world.worldgen.RTFRandomState;

@Mixin(ServerLevel.class)
abstract class MixinServerLevel {

	@Inject(method = "<init>", at = @At("RETURN"))
	private void reterraforged$start(CallbackInfo callback) {
		ServerLevel level = (ServerLevel) (Object) this;
		if (level.dimension() == Level.OVERWORLD) {
			OverworldRegistries.set(level.registryAccess());
		}
		((RTFRandomState) level.getChunkSource().randomState()).initialize(level);
	}
}
