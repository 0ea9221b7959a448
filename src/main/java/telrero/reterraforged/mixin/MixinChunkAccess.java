/*
 * Leaves out the game's warning for each block marked for post-processing in a chunk that does
 * not keep such marks, while Distant Horizons SeedGen (which places features into such chunks) is
 * loaded.
 */
package telrero.reterraforged.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.chunk.ChunkAccess;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import telrero.reterraforged.compat.SeedGenCompat;

@Mixin(ChunkAccess.class)
abstract class MixinChunkAccess {

	@Inject(method = "markPosForPostprocessing", at = @At("HEAD"), cancellable = true)
	private void reterraforged$dropWarning(BlockPos pos, CallbackInfo callback) {
		if (SeedGenCompat.dropPostProcessingWarning()) {
			callback.cancel();
		}
	}
}
