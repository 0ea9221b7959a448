/* Stand-in for Minecraft's DataProvider: writes some files of a pack. */
package net.minecraft.data;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

public interface DataProvider {
	CompletableFuture<?> run(CachedOutput output);

	String getName();

	interface Factory<T extends DataProvider> {
		T create(PackOutput output);
	}

	/** Writes the JSON pretty-printed, ending with a line break. */
	static CompletableFuture<?> saveStable(CachedOutput output, JsonElement json, Path path) {
		try {
			output.writeIfNeeded(path, (new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(json) + "\n").getBytes(StandardCharsets.UTF_8));
			return CompletableFuture.completedFuture(null);
		} catch (IOException e) {
			return CompletableFuture.failedFuture(e);
		}
	}
}
