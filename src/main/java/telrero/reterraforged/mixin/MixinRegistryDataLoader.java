/*
 * Hooks the preset's structure settings into registry loading: the structure set files pass
 * through PresetStructureSets.structureSetFiles as they are listed, and once a set of registries is
 * loaded PresetStructureSets.apply sets the preset's placements on its structure sets.
 */
package telrero.reterraforged.mixin;

import java.util.List;
import java.util.Map;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import telrero.reterraforged.data.worldgen.preset.PresetStructureSets;

@Mixin(RegistryDataLoader.class)
abstract class MixinRegistryDataLoader {

	@WrapOperation(method = "loadContentsFromManager", at = @At(value = "INVOKE", target = "Lnet/minecraft/resources/FileToIdConverter;listMatchingResources(Lnet/minecraft/server/packs/resources/ResourceManager;)Ljava/util/Map;"))
	private static Map<Identifier, Resource> reterraforged$structureSetFiles(FileToIdConverter converter, ResourceManager manager, Operation<Map<Identifier, Resource>> original, @Local(argsOnly = true) MappedRegistry<?> registry) {
		// The original listing always runs first, so the game's own lookup of the files is kept
		// for every registry.
		Map<Identifier, Resource> files = original.call(converter, manager);
		// Only the structure set registry's files are handed to PresetStructureSets; every other
		// registry gets the original map unchanged.
		return registry.key().equals(Registries.STRUCTURE_SET) ? PresetStructureSets.structureSetFiles(files, converter, manager) : files;
	}

	@Inject(method = "load(Lnet/minecraft/server/packs/resources/ResourceManager;Ljava/util/List;Ljava/util/List;)Lnet/minecraft/core/RegistryAccess;", at = @At("RETURN"))
	private static void reterraforged$applyStructureSettings(ResourceManager manager, List<?> context, List<?> registries, CallbackInfoReturnable<RegistryAccess> callback) {
		// Runs each time load returns, with the finished RegistryAccess, so the preset's
		// placements are set only after all the registries of that load are filled.
		PresetStructureSets.apply(callback.getReturnValue(), manager);
	}
}
