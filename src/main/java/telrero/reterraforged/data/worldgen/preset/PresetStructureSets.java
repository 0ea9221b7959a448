/*
 * Reconciles structure set files with the preset's structure settings. While files load,
 * structureSetFiles drops or replaces structure set files whose own pack holds a preset that lists
 * that set. It also records, per resource manager, which sets were finally chosen from a pack
 * above the topmost preset pack. apply must run after that for the same manager: it reads the
 * record, looks up the loaded preset, and installs a new random-spread placement for each stored
 * set except the recorded ones. The remaining static helpers hold the shared rules for building
 * and comparing placements, with the salt always taken with its sign bit cleared.
 */
package telrero.reterraforged.data.worldgen.preset;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.IoSupplier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

import org.jetbrains.annotations.Nullable;

import telrero.reterraforged.RTFCommon;
import telrero.reterraforged.data.worldgen.preset.settings.Preset;
import telrero.reterraforged.data.worldgen.preset.settings.StructureSettings;
import telrero.reterraforged.mixin.StructurePlacementAccessor;
import telrero.reterraforged.mixin.StructureSetAccessor;
import telrero.reterraforged.registries.RTFRegistries;

public final class PresetStructureSets {
	/**
	 * Weak keys let a discarded resource manager drop its entry; the synchronized wrapper makes
	 * each single get, put and remove atomic.
	 */
	private static final Map<ResourceManager, Set<ResourceKey<StructureSet>>> ABOVE_PRESET = Collections.synchronizedMap(new WeakHashMap<>());

	private PresetStructureSets() {
	}

	private static final class PresetFile {
		/**
		 * Resolved once, on first use of the holder: the preset key's JSON file inside the preset
		 * registry directory, with the registry namespace in front.
		 */
		static final Identifier LOCATION = FileToIdConverter.json(PresetStructureSets.presetDir(Registries.elementsDirPath(RTFRegistries.PRESET), RTFRegistries.PRESET.identifier().getNamespace())).idToFile(Preset.KEY.identifier());
	}

	/**
	 * The location of the preset file within a pack.
	 */
	public static Identifier presetFile() {
		return PresetFile.LOCATION;
	}

	/**
	 * The elements directory, prefixed with the namespace unless it already starts
	 * with it.
	 */
	public static String presetDir(String elementsDirPath, String namespace) {
		// For namespace x, the path y becomes x/y, and x/y is returned as it is.
		return elementsDirPath.startsWith(namespace + "/") ? elementsDirPath : namespace + "/" + elementsDirPath;
	}

	public static void bootstrap(Preset preset, BootstrapContext<StructureSet> ctx, RegistryAccess registries) {
		// Writes no structure set: the preset's entries travel in the preset file and apply sets
		// them on the loaded sets; a set written here would be left out by structureSetFiles.
	}

	/**
	 * Leaves out the structure set files that come from packs holding a preset
	 * which lists that set, and remembers the sets whose chosen file lies in a pack
	 * above the topmost preset pack.
	 */
	public static Map<Identifier, Resource> structureSetFiles(Map<Identifier, Resource> resources, FileToIdConverter converter, ResourceManager manager) {
		// Clears the previous record first, so a reload that finds no preset leaves no stale list,
		// and apply then changes every stored set.
		ABOVE_PRESET.remove(manager);
		List<Resource> presets = manager.getResourceStack(PresetFile.LOCATION);
		if (presets.isEmpty()) {
			return resources;
		}
		// Pack positions follow listPacks order: 0 for the first pack, 1 for the next, counted by
		// the map's growing size.
		Map<PackResources, Integer> order = new IdentityHashMap<>();
		manager.listPacks().forEach(pack -> order.put(pack, order.size()));
		// Position of the pack holding the last preset file in the stack; a pack not in the list
		// gives Integer.MAX_VALUE, so no set counts as above it.
		int presetPack = order.getOrDefault(presets.get(presets.size() - 1).source(), Integer.MAX_VALUE);
		// Each pack's preset is read at most once, and only when that pack provides some structure
		// set file.
		Map<PackResources, Set<Identifier>> written = new IdentityHashMap<>();
		Map<Identifier, Resource> files = new LinkedHashMap<>(resources);
		Set<ResourceKey<StructureSet>> above = new HashSet<>();
		List<Identifier> leftOut = new ArrayList<>();
		converter.listMatchingResourceStacks(manager).forEach((file, stack) -> {
			Identifier id = converter.fileToId(file);
			Predicate<Resource> fromPreset = resource -> written.computeIfAbsent(resource.source(), PresetStructureSets::presetEntries).contains(id);
			int top = topmost(stack, fromPreset);
			// For a stack [a, b, c] where only c's pack has a preset listing the id, top is 1 and
			// b's copy replaces c's. If all three are left out, top is -1 and the file is removed.
			if (top != stack.size() - 1) {
				leftOut.add(id);
				if (top < 0) {
					files.remove(file);
				} else {
					files.put(file, stack.get(top));
				}
			}
			// With packs at positions 0, 1 and 2 and the preset in 1, a set chosen from pack 2
			// keeps its file's placement in apply; a pack missing from the order counts as -1 and
			// is never above.
			if (top >= 0 && order.getOrDefault(stack.get(top).source(), -1) > presetPack) {
				above.add(ResourceKey.create(Registries.STRUCTURE_SET, id));
			}
		});
		ABOVE_PRESET.put(manager, above);
		// With nothing left out, the caller's own map is returned and the copy is discarded.
		if (leftOut.isEmpty()) {
			return resources;
		}
		RTFCommon.LOGGER.info("[ReTerraForged] the structure sets of an older preset datapack are left out, the preset's structure settings apply to the loaded sets: {}", leftOut);
		return files;
	}

	/**
	 * The index of the topmost entry the predicate does not reject, <code>-1</code>
	 * when every entry does.
	 */
	public static <T> int topmost(List<T> stack, Predicate<T> leftOut) {
		// Scans from the end of the list down, so a later entry wins over an earlier one.
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (!leftOut.test(stack.get(i))) {
				return i;
			}
		}
		return -1;
	}

	private static Set<Identifier> presetEntries(PackResources pack) {
		IoSupplier<InputStream> file = pack.getResource(PackType.SERVER_DATA, PresetFile.LOCATION);
		if (file == null) {
			return Set.of();
		}
		try (Reader reader = new InputStreamReader(file.get(), StandardCharsets.UTF_8)) {
			// Reads the keys of the object at structures.structures; keys that don't parse as
			// identifiers are ignored, and a value that is not an object gives an empty set.
			JsonElement structures = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("structures").get("structures");
			Set<Identifier> ids = new HashSet<>();
			if (structures instanceof JsonObject entries) {
				for (String key : entries.keySet()) {
					Identifier id = Identifier.tryParse(key);
					if (id != null) {
						ids.add(id);
					}
				}
			}
			return ids;
		} catch (Exception e) {
			RTFCommon.LOGGER.warn("[ReTerraForged] the preset of pack {} does not read, its structure sets stay: {}", pack.packId(), e.toString());
			return Set.of();
		}
	}

	/**
	 * Sets the structure placement from the preset structure settings, a structure
	 * set the preset does not store keeps its own.
	 */
	public static void apply(RegistryAccess registries, ResourceManager manager) {
		// Null when structureSetFiles has no record for this manager, in which case no set is
		// skipped.
		Set<ResourceKey<StructureSet>> above = ABOVE_PRESET.get(manager);
		Optional<Registry<StructureSet>> sets = registries.lookup(Registries.STRUCTURE_SET);
		Optional<Preset> preset = registries.lookup(RTFRegistries.PRESET).flatMap(registry -> registry.getOptional(Preset.KEY));
		if (sets.isEmpty() || preset.isEmpty()) {
			return;
		}

		List<ResourceKey<StructureSet>> applied = new ArrayList<>();
		List<ResourceKey<StructureSet>> missing = new ArrayList<>();
		preset.get().structures().entries.forEach((key, entry) -> {
			StructureSet set = sets.get().getValue(key);
			// Entries for sets this world lacks are only logged.
			if (set == null) {
				missing.add(key);
				return;
			}
			// A set whose file comes from a pack above the preset keeps its own placement.
			if (above != null && above.contains(key)) {
				return;
			}
			// Null keeps the current placement: it is not a random spread, nothing differs, or the
			// entry is out of range.
			StructurePlacement placement = placement(set.placement(), entry);
			if (placement != null) {
				((StructureSetAccessor) set).reterraforged$setPlacement(placement);
				applied.add(key);
			}
		});

		if (!applied.isEmpty() || !missing.isEmpty()) {
			RTFCommon.LOGGER.info("[ReTerraForged] structure settings of the preset: {} changed, {} not in this world", applied, missing);
		}
	}

	/**
	 * The placement with the preset structure settings, or null when the current
	 * one is no random spread, the entry changes nothing or is not valid.
	 */
	@Nullable
	public static RandomSpreadStructurePlacement placement(StructurePlacement current, StructureSettings.StructureSetEntry entry) {
		// Checks run in this order: type, then whether anything differs, then range.
		if (!(current instanceof RandomSpreadStructurePlacement placement) || !changes(placement.spacing(), placement.separation(), placement.salt(), entry) || !valid(entry)) {
			return null;
		}
		// Keeps the current locate offset, frequency reduction method, exclusion zone and spread
		// type; spacing, separation and salt come from the entry, and a disabled entry sets the
		// frequency to 0.
		return new RandomSpreadStructurePlacement(
				((StructurePlacementAccessor) placement).reterraforged$locateOffset(),
				((StructurePlacementAccessor) placement).reterraforged$frequencyReductionMethod(),
				entry.disabled ? 0.0F : ((StructurePlacementAccessor) placement).reterraforged$frequency(),
				salt(entry),
				((StructurePlacementAccessor) placement).reterraforged$exclusionZone(),
				entry.spacing,
				entry.separation,
				placement.spreadType());
	}

	public static boolean changes(int spacing, int separation, int salt, StructureSettings.StructureSetEntry entry) {
		// A disabled entry always counts as a change. Otherwise the salt is compared with its sign
		// bit cleared, so a current 32, 8, 12345 against an entry of 32, 8, 12345 gives false.
		return spacing != entry.spacing || separation != entry.separation || salt != salt(entry) || entry.disabled;
	}

	public static boolean valid(StructureSettings.StructureSetEntry entry) {
		// Spacing must lie in 1..4096 and separation in 0..spacing-1: spacing 32 passes with
		// separation 31 and fails with separation 32.
		return entry.spacing >= 1 && entry.spacing <= 4096 && entry.separation >= 0 && entry.separation < entry.spacing;
	}

	/**
	 * The salt with its sign bit cleared.
	 */
	public static int salt(StructureSettings.StructureSetEntry entry) {
		// For example, -5 becomes 2147483643 and -1 becomes 2147483647; non-negative salts are
		// unchanged.
		return entry.salt & 0x7fffffff;
	}

	/**
	 * True when the placement is a random spread with the entry's spacing,
	 * separation and salt.
	 */
	public static boolean matches(@Nullable StructurePlacement placement, StructureSettings.StructureSetEntry entry) {
		// A null placement or any other placement type never matches.
		return placement instanceof RandomSpreadStructurePlacement spread
				&& spread.spacing() == entry.spacing
				&& spread.separation() == entry.separation
				&& spread.salt() == salt(entry);
	}
}
