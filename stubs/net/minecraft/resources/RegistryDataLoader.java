/*
 * Stand-in for Minecraft's RegistryDataLoader: makes the datapack registries from the packs' JSON
 * files through each registry's element codec, references between elements (in these registries
 * or in the ones given as context) read by id, and the tags of their elements. The worldgen list
 * (with NeoForge's biome modifiers) is open for the loader to add the mods' datapack registries to.
 */
package net.minecraft.resources;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MultiNoiseBiomeSourceParameterList;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.carver.ConfiguredWorldCarver;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.synth.NormalNoise;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class RegistryDataLoader {
	/**
	 * Only these worldgen registries are listed. The game's own list also holds others, such as
	 * dimension types and chat types, which this stub never loads or writes.
	 */
	public static final List<RegistryData<?>> WORLDGEN_REGISTRIES = new CopyOnWriteArrayList<>(List.of(
		new RegistryData<>(Registries.CONFIGURED_FEATURE, ConfiguredFeature.DIRECT_CODEC),
		new RegistryData<>(Registries.PLACED_FEATURE, PlacedFeature.DIRECT_CODEC),
		new RegistryData<>(Registries.CONFIGURED_CARVER, ConfiguredWorldCarver.DIRECT_CODEC),
		new RegistryData<>(Registries.BIOME, Biome.DIRECT_CODEC),
		new RegistryData<>(Registries.NOISE, NormalNoise.NoiseParameters.DIRECT_CODEC),
		new RegistryData<>(Registries.DENSITY_FUNCTION, DensityFunction.DIRECT_CODEC),
		new RegistryData<>(Registries.NOISE_SETTINGS, NoiseGeneratorSettings.DIRECT_CODEC),
		new RegistryData<>(Registries.MULTI_NOISE_BIOME_SOURCE_PARAMETER_LIST, MultiNoiseBiomeSourceParameterList.DIRECT_CODEC),
		new RegistryData<>(Registries.STRUCTURE, Structure.DIRECT_CODEC),
		new RegistryData<>(Registries.STRUCTURE_SET, StructureSet.DIRECT_CODEC),
		new RegistryData<>(NeoForgeRegistries.Keys.BIOME_MODIFIERS, BiomeModifier.DIRECT_CODEC)));
	public static final List<RegistryData<?>> DIMENSION_REGISTRIES = List.of(new RegistryData<>(Registries.LEVEL_STEM, LevelStem.CODEC));

	private RegistryDataLoader() {}

	public record RegistryData<T>(ResourceKey<? extends Registry<T>> key, Codec<T> elementCodec) {
	}

	/** The registries of the list, loaded from the manager; context holds the registries they may refer to. */
	public static RegistryAccess load(ResourceManager manager, List<HolderLookup.RegistryLookup<?>> context, List<RegistryData<?>> registries) {
		Map<ResourceKey<?>, MappedRegistry<?>> loading = new LinkedHashMap<>();
		registries.forEach(data -> loading.put(data.key(), new MappedRegistry<>(data.key())));
		Map<ResourceKey<?>, HolderLookup.RegistryLookup<?>> lookups = new HashMap<>();
		context.forEach(lookup -> lookups.put(lookup.key(), lookup));
		loading.forEach((key, registry) -> lookups.put(key, creating(registry)));
		RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, new HolderLookup.Provider() {
			@Override
			@SuppressWarnings("unchecked")
			public <T> Optional<? extends HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
				return Optional.ofNullable((HolderLookup.RegistryLookup<T>) lookups.get(key));
			}
		});
		List<String> errors = new ArrayList<>();
		for (RegistryData<?> data : registries) {
			load(manager, ops, data, loading, errors);
		}
		loading.values().forEach(registry -> registry.unbound().forEach(key -> errors.add("Missing element " + key.identifier() + " of " + key.registry())));
		if (!errors.isEmpty()) {
			throw new IllegalStateException("Failed to load registries:\n" + String.join("\n", errors));
		}
		loading.values().forEach(registry -> loadTags(manager, registry));
		return new RegistryAccess.ImmutableRegistryAccess(List.copyOf(loading.values()));
	}

	@SuppressWarnings("unchecked")
	private static <T> void load(ResourceManager manager, RegistryOps<JsonElement> ops, RegistryData<T> data, Map<ResourceKey<?>, MappedRegistry<?>> loading, List<String> errors) {
		loadContentsFromManager(manager, ops, (MappedRegistry<T>) loading.get(data.key()), data.elementCodec(), errors);
	}

	/** Reads and registers every element file of the registry. */
	public static <T> void loadContentsFromManager(ResourceManager manager, RegistryOps<JsonElement> ops, MappedRegistry<T> registry, Codec<T> codec, List<String> errors) {
		FileToIdConverter converter = FileToIdConverter.registry(registry.key());
		for (Map.Entry<Identifier, Resource> file : converter.listMatchingResources(manager).entrySet()) {
			ResourceKey<T> key = ResourceKey.create(registry.key(), converter.fileToId(file.getKey()));
			try (Reader reader = file.getValue().openAsReader()) {
				// Each file is parsed as it stands. NeoForge's loader first checks a
				// neoforge:conditions field and skips any element whose conditions fail.
				codec.parse(ops, JsonParser.parseReader(reader)).mapOrElse(value -> registry.register(key, value),
					error -> errors.add(key.identifier() + " of " + registry.key().identifier() + " (" + file.getValue().source().packId() + "): " + error.message()));
			} catch (Exception e) {
				errors.add(key.identifier() + " of " + registry.key().identifier() + ": " + e);
			}
		}
	}

	/** The lookup of a registry being loaded: a reference asked for before its element is read is bound later. */
	private static <T> HolderLookup.RegistryLookup<T> creating(MappedRegistry<T> registry) {
		return new HolderLookup.RegistryLookup<>() {
			@Override
			public ResourceKey<? extends Registry<? extends T>> key() {
				return registry.key();
			}

			@Override
			public Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
				return Optional.of(registry.getOrCreateHolder(key));
			}

			@Override
			public Stream<Holder.Reference<T>> listElements() {
				return registry.listElements();
			}
		};
	}

	/** Reads tags/<registry folder>/*.json: {"values": [element id, or #tag id]}. */
	public static <T> void loadTags(ResourceManager manager, MappedRegistry<T> registry) {
		FileToIdConverter converter = FileToIdConverter.json("tags/" + Registries.elementsDirPath(registry.key()));
		Map<Identifier, List<String>> files = new HashMap<>();
		// listMatchingResources keeps one file per tag id, while the game merges the same tag from
		// every pack unless one of them replaces it.
		converter.listMatchingResources(manager).forEach((file, resource) -> {
			try (Reader reader = resource.openAsReader()) {
				// Only a plain values array of id strings is read. The game's tag files may also
				// hold a replace flag, and entries written as objects with an id and a required
				// flag.
				files.put(converter.fileToId(file), JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("values").asList().stream().map(JsonElement::getAsString).toList());
			} catch (Exception e) {
				throw new IllegalStateException("Tag " + file + " does not read", e);
			}
		});
		Map<TagKey<T>, List<Holder<T>>> tags = new HashMap<>();
		files.keySet().forEach(id -> tags.put(TagKey.create(registry.key(), id), members(registry, files, id, new ArrayList<>())));
		registry.bindTags(tags);
	}

	private static <T> List<Holder<T>> members(MappedRegistry<T> registry, Map<Identifier, List<String>> files, Identifier tag, List<Identifier> seen) {
		List<Holder<T>> members = new ArrayList<>();
		if (seen.contains(tag)) {
			return members;
		}
		seen.add(tag);
		// A #tag that has no file of its own adds nothing here; the game counts it as a missing
		// reference.
		for (String entry : files.getOrDefault(tag, List.of())) {
			if (entry.startsWith("#")) {
				members.addAll(members(registry, files, Identifier.parse(entry.substring(1)), seen));
			} else {
				// An element id that is not in the registry is dropped without a word. The game
				// reports the missing reference and leaves that tag out.
				registry.get(ResourceKey.create(registry.key(), Identifier.parse(entry))).ifPresent(members::add);
			}
		}
		return members;
	}
}
