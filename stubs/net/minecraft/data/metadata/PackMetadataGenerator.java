/* Stand-in for Minecraft's PackMetadataGenerator: writes a pack's pack.mcmeta, its description and format. */
package net.minecraft.data.metadata;

import java.util.concurrent.CompletableFuture;

import com.google.gson.JsonObject;

import net.minecraft.SharedConstants;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.network.chat.Component;

/**
 * Writes the description as plain text from getString, whereas Minecraft's generator encodes the
 * component itself and so keeps translations.
 */
public class PackMetadataGenerator implements DataProvider {
	private final PackOutput output;
	private final Component description;

	private PackMetadataGenerator(PackOutput output, Component description) {
		this.output = output;
		this.description = description;
	}

	public static PackMetadataGenerator forFeaturePack(PackOutput output, Component description) {
		return new PackMetadataGenerator(output, description);
	}

	@Override
	public CompletableFuture<?> run(CachedOutput cache) {
		JsonObject pack = new JsonObject();
		pack.addProperty("description", description.getString());
		pack.addProperty("pack_format", SharedConstants.DATA_PACK_FORMAT);
		JsonObject json = new JsonObject();
		json.add("pack", pack);
		return DataProvider.saveStable(cache, json, output.getOutputFolder().resolve("pack.mcmeta"));
	}

	@Override
	public String getName() {
		return "Pack Metadata";
	}
}
