/* Lets a sapling grow the mod's tree, through SaplingTrees, before Minecraft's tree grower would. */
package telrero.reterraforged.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.grower.TreeGrower;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import telrero.reterraforged.world.worldgen.feature.template.SaplingTrees;

@Mixin(TreeGrower.class)
class MixinTreeGrower {

	@Inject(method = "growTree", at = @At("HEAD"), cancellable = true)
	private void reterraforged$growTree(ServerLevel level, ChunkGenerator generator, BlockPos pos, BlockState state, RandomSource random, CallbackInfoReturnable<Boolean> callback) {
		// A null result leaves this sapling to Minecraft's own grower; any non-null result, true
		// or false, is used as growTree's result.
		Boolean grown = SaplingTrees.grow(level, pos, state, random);
		if (grown != null) {
			// Setting the return value on this cancellable injection at the head also skips the
			// rest of growTree, so Minecraft grows no tree here.
			callback.setReturnValue(grown);
		}
	}
}
