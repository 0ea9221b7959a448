/*
 * A chunk's structure step runs in the lookup's structure generation bracket, so that the
 * structure rules read the cells through the tiles, as the chunks are built.
 */
package telrero.reterraforged.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;

import org.spongepowered.asm.mixin.Mixin;

import telrero.reterraforged.world.worldgen.cell.heightmap.WorldLookup;

@Mixin(ChunkGenerator.class)
abstract class MixinChunkGenerator {

	@WrapMethod(method = "createStructures")
	private void reterraforged$structureGeneration(RegistryAccess registries, RandomState randomState, ChunkAccess chunk, long seed, Operation<Void> original) {
		WorldLookup.beginStructureGeneration();
		try {
			original.call(registries, randomState, chunk, seed);
		} finally {
			WorldLookup.endStructureGeneration();
		}
	}
}
