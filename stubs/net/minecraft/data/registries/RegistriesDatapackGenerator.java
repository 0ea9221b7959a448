/*
 * Stand-in for Minecraft's RegistriesDatapackGenerator: writes every element of the given
 * datapack registries as a JSON file of the pack, through the registry's element codec.
 */
package net.minecraft.data.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.resources.RegistryOps;

/**
 * Once the registries future completes, writes each element of every listed registry the provider
 * has, and fails the returned future when an element won't encode.
 */
public class RegistriesDatapackGenerator implements DataProvider {
	private final PackOutput output;
	private final CompletableFuture<HolderLookup.Provider> registries;

	public RegistriesDatapackGenerator(PackOutput output, CompletableFuture<HolderLookup.Provider> registries) {
		this.output = output;
		this.registries = registries;
	}

	@Override
	public CompletableFuture<?> run(CachedOutput cache) {
		return registries.thenCompose(provider -> {
			RegistryOps<JsonElement> ops = provider.createSerializationContext(JsonOps.INSTANCE);
			List<CompletableFuture<?>> writes = new ArrayList<>();
			Stream.concat(RegistryDataLoader.WORLDGEN_REGISTRIES.stream(), RegistryDataLoader.DIMENSION_REGISTRIES.stream())
				.forEach(data -> write(cache, provider, ops, data, writes));
			return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
		});
	}

	private <T> void write(CachedOutput cache, HolderLookup.Provider provider, RegistryOps<JsonElement> ops, RegistryDataLoader.RegistryData<T> data, List<CompletableFuture<?>> writes) {
		PackOutput.PathProvider paths = output.createRegistryElementsPathProvider(data.key());
		provider.<T>lookup(data.key()).ifPresent(lookup -> lookup.listElements().forEach((Holder.Reference<T> element) -> writes.add(
			data.elementCodec().encodeStart(ops, element.value()).mapOrElse(
				json -> DataProvider.saveStable(cache, json, paths.json(element.key().identifier())),
				error -> CompletableFuture.failedFuture(new IllegalStateException("Couldn't encode " + element.key() + ": " + error.message()))))));
	}

	@Override
	public String getName() {
		return "Registries";
	}
}
