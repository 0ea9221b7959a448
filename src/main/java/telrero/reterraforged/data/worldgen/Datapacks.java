/*
 * The generator of a preset's datapack: the registries the preset adds (Preset.buildPatch) written
 * as the pack's files, and its pack.mcmeta.
 */
package telrero.reterraforged.data.worldgen;

import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.RegistryAccess;
import net.minecraft.data.DataGenerator;
import net.minecraft.data.metadata.PackMetadataGenerator;
import net.minecraft.data.registries.RegistriesDatapackGenerator;
import net.minecraft.network.chat.Component;

import telrero.reterraforged.data.worldgen.preset.settings.Preset;

public final class Datapacks {

	private Datapacks() {
	}

	/** A generator that writes the pack into outputPath, a folder within the export's datagenPath. */
	public static DataGenerator makePreset(Preset preset, RegistryAccess registries, Path datagenPath, Path outputPath, String presetName) {
		DataGenerator generator = new DataGenerator(outputPath);
		DataGenerator.PackGenerator pack = generator.getVanillaPack(true);
		pack.addProvider(output -> new RegistriesDatapackGenerator(output, CompletableFuture.completedFuture(preset.buildPatch(registries))));
		pack.addProvider(output -> PackMetadataGenerator.forFeaturePack(output, Component.literal("ReTerraForged preset " + presetName)));
		return generator;
	}
}
