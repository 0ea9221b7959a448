/*
 * Keeps the surface structures (the villages and the others placed in the surface structures step)
 * off high mountains: a start whose middle StructureRules.MOUNTAINS refuses is no valid start, both
 * when a chunk's structures are made and when a structure is located.
 */
package telrero.reterraforged.mixin;

import java.util.List;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import telrero.reterraforged.world.worldgen.structure.rule.StructureRules;

@Mixin(Structure.class)
abstract class MixinStructure {

	@Inject(method = "generate", at = @At("RETURN"), cancellable = true)
	private void reterraforged$keepOffMountains(ChunkGenerator generator, RandomState randomState, ChunkPos pos, LevelHeightAccessor heights, CallbackInfoReturnable<StructureStart> callback) {
		StructureStart start = callback.getReturnValue();
		if (((Structure) (Object) this).step() == GenerationStep.Decoration.SURFACE_STRUCTURES && start.isValid()
			&& !StructureRules.MOUNTAINS.test(randomState, start.getBoundingBox().getCenter())) {
			callback.setReturnValue(new StructureStart(List.of()));
		}
	}
}
