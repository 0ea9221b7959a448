/*
 * Runs a self-check of the preset diffing code and reports problems as text rather than throwing.
 * Each built-in preset is diffed against a freshly made Default and must differ in exactly its
 * listed field paths. Name lookup, codec round-trips, an older Default, a customised Default and a
 * preset with a filled-in structure entry are then checked in turn. Every check appends to one
 * shared failure list, so an empty result means everything passed.
 */
package telrero.reterraforged.server;

import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.structure.StructureSet;

import telrero.reterraforged.data.worldgen.preset.PresetDiff;
import telrero.reterraforged.data.worldgen.preset.StructureOriginals;
import telrero.reterraforged.data.worldgen.preset.settings.Preset;
import telrero.reterraforged.data.worldgen.preset.settings.Presets;
import telrero.reterraforged.data.worldgen.preset.settings.StructureSettings;

/**
 * Self-check for {@link PresetDiff}: every built-in diffs clean against {@link Presets#makeDefault()} except for the
 * fields it changes on purpose, and round-trips through the codec with nothing changing.
 */
public final class PresetDiffCheck {

	private PresetDiffCheck() {
	}

	/**
	 * Returns one message per failed check, with an empty list meaning success; checks keep
	 * running after a failure, so several messages can come back together.
	 */
	public static List<String> run() {
		List<String> failures = new ArrayList<>();

		// A runtime exception, including a codec error from getOrThrow, is caught below and
		// recorded as a single failure, and no checks after it run.
		try {
			//Each built-in rewrites exactly the fields it sets from Default.
			expect(failures, "Default", Presets::makeDefault, Set.of());
			expect(failures, "Archipelago", Presets::makeArchipelago, Set.of(
					"island.enableArchipelago",
					"island.islandDensity",
					"island.islandSize",
					"island.continentDistance",
					"island.volcanoChance",
					"world.properties.spawnType"));
			expect(failures, "Wetlands", Presets::makeWetlands, Set.of(
					"climate.swampBasins",
					"climate.lowlandSwamps",
					"rivers.lakes.chance",
					"rivers.wetlands.chance"));
			expect(failures, "Towering Peaks", Presets::makeToweringPeaks, Set.of(
					"world.properties.worldHeight",
					"climate.biomeShape.biomeSize",
					"terrain.mountains.weight",
					"terrain.mountains.verticalScale",
					"terrain.hills.weight",
					"terrain.plains.weight",
					"terrain.steppe.weight",
					"terrain.dales.weight"));
			expect(failures, "Endless Continent", Presets::makeEndlessContinent, Set.of(
					"world.continent.continentType",
					"rivers.riverCount",
					"rivers.lakes.chance"));
			expect(failures, "River Valleys", Presets::makeRiverValleys, Set.of(
					"rivers.riverCount",
					"rivers.valleyWidth",
					"rivers.valleyFollowsMeanders",
					"rivers.gorgeChance",
					"rivers.lakes.chance"));

			expect(failures, "Lush Wilds", Presets::makeLushWilds, Set.of(
					"miscellaneous.treeDensity",
					"miscellaneous.grassDensity",
					"miscellaneous.plantDensity"));
			expect(failures, "Rolling Plains", Presets::makeRollingPlains, Set.of(
					"terrain.plains.weight",
					"terrain.steppe.weight",
					"terrain.hills.weight",
					"terrain.mountains.weight",
					"terrain.volcano.weight",
					"terrain.general.globalVerticalScale"));
			expect(failures, "Rugged Highlands", Presets::makeRuggedHighlands, Set.of(
					"terrain.plateau.weight",
					"terrain.badlands.weight",
					"terrain.torridonian.weight",
					"terrain.hills.weight",
					"terrain.volcano.weight",
					"terrain.plains.weight",
					"terrain.steppe.weight",
					"terrain.dales.weight"));

			//A changed field's line shows its value next to the default.
			List<String> wetlands = PresetDiff.lines(Presets.makeWetlands());
			// The line text must match exactly, including how 0.25 and 0.0 are formatted.
			if(!wetlands.contains("climate.swampBasins = 0.25 (default 0.0)")) {
				failures.add("Wetlands lines " + wetlands);
			}

			// Copying into a LinkedHashMap keeps the built-ins in the order builtIn gave them, so
			// failure messages come out in that order.
			Map<String, Supplier<Preset>> builtIn = new LinkedHashMap<>(PresetDiff.builtIn());
			builtIn.forEach((name, preset) -> {
				// Each preset must resolve to its own key; for example, the Wetlands supplier must
				// give Optional.of("Wetlands").
				Optional<String> found = PresetDiff.builtInName(preset.get());
				if(!found.equals(Optional.of(name))) {
					failures.add(name + " named " + found);
				}

				//A preset encoded and parsed again must come back identical.
				Preset original = preset.get();
				JsonElement json = Preset.DIRECT_CODEC.encodeStart(JsonOps.INSTANCE, original).getOrThrow();
				Preset readBack = Preset.DIRECT_CODEC.parse(JsonOps.INSTANCE, json).getOrThrow();
				// The diff is against the original rather than Default, so any field the codec
				// drops or alters shows up as a line.
				List<String> readBackLines = PresetDiff.lines(readBack, original);
				if(!readBackLines.isEmpty()) {
					failures.add(name + " read back " + readBackLines);
				}
			});

			//A Default with generation version 0 and no generation fixes is still named Default, with two changed lines.
			Preset older = Presets.makeDefault();
			// Only these two fields change, so the name lookup must still match Default while
			// lines reports both fields.
			older.world().properties.generationVersion = 0;
			older.world().properties.generationFixes = false;
			if(!PresetDiff.builtInName(older).equals(Optional.of("Default")) || PresetDiff.lines(older).size() != 2) {
				failures.add("older Default " + PresetDiff.builtInName(older) + " " + PresetDiff.lines(older));
			}

			//A built-in with any other field changed is custom.
			Preset custom = Presets.makeDefault();
			// 0.5 differs from Default's 0.0 and from Wetlands' 0.25 for this field, so no
			// built-in can match.
			custom.climate().swampBasins = 0.5f;
			if(PresetDiff.builtInName(custom).isPresent()) {
				failures.add("custom named " + PresetDiff.builtInName(custom));
			}

			//A structure entry matching its original keeps the built-in name only when the originals are given.
			Preset filled = Presets.makeLushWilds();
			ResourceKey<StructureSet> villages = ResourceKey.create(Registries.STRUCTURE_SET, Identifier.withDefaultNamespace("villages"));
			filled.structures().entries.put(villages, new StructureSettings.StructureSetEntry(34, 8, 10387312, false));
			// The originals lookup returns an equal entry for villages and null for every other
			// key.
			StructureOriginals originals = key -> key.equals(villages) ? new StructureSettings.StructureSetEntry(34, 8, 10387312, false) : null;
			// This passes only when, with originals, the name is Lush Wilds and there are three
			// lines, one per density field Lush Wilds sets. Without originals, the extra villages
			// entry must make the preset custom.
			if(!PresetDiff.builtInName(filled, originals).equals(Optional.of("Lush Wilds")) || PresetDiff.lines(filled, originals).size() != 3 || PresetDiff.builtInName(filled).isPresent()) {
				failures.add("filled structure page " + PresetDiff.builtInName(filled, originals) + " " + PresetDiff.lines(filled, originals));
			}
		} catch(RuntimeException e) {
			// Only RuntimeException is caught; an Error still propagates to the caller.
			failures.add("exception " + e);
		}

		return failures;
	}

	/**
	 * Paths are compared as sets, so their order and any duplicates do not matter; a fresh Default
	 * is built on every call.
	 */
	private static void expect(List<String> failures, String name, Supplier<Preset> preset, Set<String> paths) {
		Set<String> found = Set.copyOf(PresetDiff.paths(preset.get(), Presets.makeDefault()));
		if(!found.equals(paths)) {
			failures.add(name + " changes " + found + ", expected " + paths);
		}
	}
}
