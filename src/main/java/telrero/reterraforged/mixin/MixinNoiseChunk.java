/*
 * A chunk's noise puts the chunk's own form of the mod's marker functions (MarkerFunction) in their
 * place, and the noise of a whole chunk (not one column's, as for a height) the form of its cell
 * samplers that reads the chunk's filtered tiles.
 */
package telrero.reterraforged.mixin;

import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.NoiseChunk;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import telrero.reterraforged.world.worldgen.densityfunction.CellSampler;
import telrero.reterraforged.world.worldgen.densityfunction.MarkerFunction;

@Mixin(NoiseChunk.class)
abstract class MixinNoiseChunk {
	@Shadow
	@Final
	private int cellCountXZ;

	@Inject(method = "wrap", at = @At("HEAD"), cancellable = true)
	private void reterraforged$wrap(DensityFunction function, CallbackInfoReturnable<DensityFunction> callback) {
		if (function instanceof MarkerFunction marker) {
			callback.setReturnValue(marker.mapped(((NoiseChunk) (Object) this).chunkPos().x(), ((NoiseChunk) (Object) this).chunkPos().z()));
		} else if (function instanceof CellSampler sampler && this.cellCountXZ > 1) {
			callback.setReturnValue(sampler.inChunk());
		}
	}
}
