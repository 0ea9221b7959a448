/*
 * Supplies the spacing, separation and salt a structure set has apart from the preset, so that
 * preset structure entries equal to them can be dropped as unchanged. One source reads the loaded
 * structure set registry. The other reads the structure set JSON straight from the packs, passing
 * over any pack that carries a preset file. changedOnly and same apply either source to a copy of
 * the preset's structure settings.
 */
package telrero.reterraforged.data.worldgen.preset;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

import org.jetbrains.annotations.Nullable;

import telrero.reterraforged.data.worldgen.preset.settings.StructureSettings;

/**
 * Looks up the original settings of a structure set.
 */
@FunctionalInterface
public interface StructureOriginals {
	/**
	 * Knows no originals, so changedOnly keeps every entry.
	 */
	StructureOriginals NONE = key -> null;

	/**
	 * The original settings of the structure set, <code>null</code> when it has
	 * none.
	 */
	@Nullable
	StructureSettings.StructureSetEntry get(ResourceKey<StructureSet> key);

	/**
	 * The settings held in the structure set registry.
	 */
	static StructureOriginals of(RegistryAccess registries) {
		// A missing registry, a missing set, or a placement other than a random spread gives null;
		// the returned entry is never disabled.
		return key -> registries.lookup(Registries.STRUCTURE_SET).map(sets -> sets.getValue(key)).map(set -> {
			StructurePlacement current = set.placement();
			return current instanceof RandomSpreadStructurePlacement spread ? new StructureSettings.StructureSetEntry(spread.spacing(), spread.separation(), spread.salt(), false) : null;
		}).orElse(null);
	}

	/**
	 * The settings read from the pack files, skipping packs that contain a preset
	 * file. Each set is read once.
	 */
	static StructureOriginals of(ResourceManager resources) {
		FileToIdConverter files = FileToIdConverter.json(Registries.elementsDirPath(Registries.STRUCTURE_SET));
		Identifier presetFile = PresetStructureSets.presetFile();
		Map<ResourceKey<StructureSet>, Optional<StructureSettings.StructureSetEntry>> read = new HashMap<>();
		// Results are cached per key for the life of the returned lookup, with misses stored as
		// empty Optionals, so each file stack is read once and later pack changes are not seen.
		return key -> read.computeIfAbsent(key, k -> Optional.ofNullable(fromFiles(resources.getResourceStack(files.idToFile(k.identifier())), presetFile))).orElse(null);
	}

	@Nullable
	private static StructureSettings.StructureSetEntry fromFiles(List<Resource> stack, Identifier presetFile) {
		// The topmost pack without a preset file decides.
		for (int i = stack.size() - 1; i >= 0; i--) {
			Resource resource = stack.get(i);
			// A pack holding a preset file is passed over, and the next lower pack is tried.
			if (resource.source().getResource(PackType.SERVER_DATA, presetFile) != null) {
				continue;
			}
			try (Reader reader = resource.openAsReader()) {
				// Only the first pack without a preset is parsed. A missing placement, another
				// type or a parse failure gives null without trying lower packs. The type check is
				// a suffix match, so minecraft:random_spread passes.
				JsonElement placement = JsonParser.parseReader(reader).getAsJsonObject().get("placement");
				if (!(placement instanceof JsonObject spread) || !spread.has("type") || !spread.get("type").getAsString().endsWith("random_spread")) {
					return null;
				}
				return new StructureSettings.StructureSetEntry(
						spread.get("spacing").getAsInt(),
						spread.get("separation").getAsInt(),
						spread.get("salt").getAsInt(),
						false);
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * The entries that differ from the original structure set settings; an entry
	 * without an original stays.
	 */
	static StructureSettings changedOnly(StructureSettings structures, StructureOriginals originals) {
		// Works on a copy, so the given settings keep all their entries.
		StructureSettings changed = structures.copy();
		changed.entries.entrySet().removeIf(entry -> same(entry.getValue(), originals.get(entry.getKey())));
		return changed;
	}

	static boolean same(StructureSettings.StructureSetEntry entry, @Nullable StructureSettings.StructureSetEntry original) {
		// No original, or disabled on either side, means different. Salts compare with the sign
		// bit cleared, so -1 and 2147483647 count as equal.
		return original != null && !entry.disabled && !original.disabled && entry.spacing == original.spacing && entry.separation == original.separation && (entry.salt & 0x7fffffff) == (original.salt & 0x7fffffff);
	}
}
