/*
 * The preset as a file: every built-in preset comes back unchanged from its JSON text, the diff
 * self-check passes, an older file is read with the defaults and migrated, and values out of range
 * are pulled back into the preset screen's ranges.
 */
package telrero.reterraforged.data.worldgen.preset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

import telrero.reterraforged.data.worldgen.preset.settings.Preset;
import telrero.reterraforged.data.worldgen.preset.settings.Presets;
import telrero.reterraforged.server.PresetDiffCheck;

class PresetCodecTest {

	/**
	 * Encodes with the preset's direct codec; getOrThrow turns any encode error into a test
	 * failure.
	 */
	private static JsonObject json(Preset preset) {
		return Preset.DIRECT_CODEC.encodeStart(JsonOps.INSTANCE, preset).getOrThrow().getAsJsonObject();
	}

	/**
	 * Parses with the same codec; a parse error fails the test at once instead of yielding an
	 * empty result.
	 */
	private static Preset read(JsonObject json) {
		return Preset.DIRECT_CODEC.parse(JsonOps.INSTANCE, json).getOrThrow();
	}

	@Test
	void everyBuiltInReadsBackFromItsText() {
		// Each built-in preset is encoded, written out as text and parsed back, so the check
		// covers the text form and not only the in-memory JSON tree.
		PresetDiff.builtIn().forEach((name, make) -> {
			Preset preset = make.get();
			Preset back = read(JsonParser.parseString(json(preset).toString()).getAsJsonObject());
			// An empty list from PresetDiff.lines means no setting differs between the copy and
			// the original; the preset's name labels any failure.
			assertEquals(List.of(), PresetDiff.lines(back, preset), name);
		});
	}

	@Test
	void diffSelfCheckPasses() {
		// run returns its problems as a list, so an empty list is the pass.
		assertEquals(List.of(), PresetDiffCheck.run());
	}

	@Test
	void olderFileReadsWithDefaultsAndIsMigrated() {
		// The older file is built from the default preset by dropping two whole sections, the
		// version field and two fields, and by setting three values directly.
		JsonObject json = json(Presets.makeDefault());
		json.remove("surface");
		json.remove("caves");
		JsonObject misc = json.getAsJsonObject("miscellaneous");
		misc.remove("settingsVersion");
		misc.addProperty("mountainBiomeUsage", 0.4F);
		misc.addProperty("originalGeneration", false);
		json.getAsJsonObject("world").getAsJsonObject("properties").remove("lavaLevel");
		json.getAsJsonObject("rivers").remove("branchSizeFromMain");
		json.getAsJsonObject("world").getAsJsonObject("controlPoints").addProperty("islandCoast", 0.1F);

		Preset old = read(json);
		// With settingsVersion gone the file reads as version 0, and every setting, including the
		// island coast and mountain usage set above, comes out as the current default.
		assertEquals(List.of(), PresetDiff.lines(old), "a version 0 file takes the current defaults");
		// The migrated preset is stamped with version 2.
		assertEquals(2, old.miscellaneous().settingsVersion);

		// A version 1 file whose island points were moved keeps them.
		misc.addProperty("settingsVersion", 1);
		// The same JSON marked version 1 keeps the island coast and mountain usage it carries.
		Preset moved = read(json);
		assertEquals(0.1F, moved.world().controlPoints.islandCoast);
		assertEquals(0.4F, moved.miscellaneous().mountainBiomeUsage);
	}

	@Test
	void outOfRangeValuesAreClamped() {
		JsonObject json = json(Presets.makeDefault());
		JsonObject properties = json.getAsJsonObject("world").getAsJsonObject("properties");
		properties.addProperty("worldHeight", 100);
		properties.addProperty("seaLevel", 300);
		json.getAsJsonObject("climate").addProperty("swampBasins", Float.NaN);
		json.getAsJsonObject("caves").addProperty("cheeseCaveProbability", -3.0F);
		JsonObject entry = new JsonObject();
		entry.addProperty("spacing", 5000);
		entry.addProperty("separation", 6000);
		entry.addProperty("salt", 1);
		json.getAsJsonObject("structures").getAsJsonObject("structures").add("minecraft:villages", entry);

		Preset preset = read(json);
		// 100 falls between 96 and 112 and comes back as 96.
		assertEquals(96, preset.world().properties.worldHeight, "snapped to the step of 16");
		assertEquals(255, preset.world().properties.seaLevel);
		// NaN gives no usable number, so the field takes Default's value.
		assertEquals(0.0F, preset.climate().swampBasins, "NaN takes Default's value");
		assertEquals(0.0F, preset.caves().cheeseCaveProbability);
		var villages = preset.structures().entries.get(ResourceKey.create(Registries.STRUCTURE_SET, Identifier.withDefaultNamespace("villages")));
		// Spacing 5000 is pulled down to the cap of 4096, and separation 6000 to 4095, one below
		// the spacing.
		assertEquals(4096, villages.spacing);
		assertEquals(4095, villages.separation);
		// The entry has no disabled key, so it reads as enabled.
		assertFalse(villages.disabled);
	}

	@Test
	void wrongValueIsAnErrorNamingTheField() {
		JsonObject json = json(Presets.makeDefault());
		json.getAsJsonObject("rivers").getAsJsonObject("lakes").addProperty("depth", "deep");
		DataResult<Preset> result = Preset.DIRECT_CODEC.parse(JsonOps.INSTANCE, json);
		// A string where a number belongs fails the parse, and the error message carries the path
		// to the field, "lakes: depth".
		assertTrue(result.error().orElseThrow().message().contains("lakes: depth"), result.error().orElseThrow().message());
	}
}
