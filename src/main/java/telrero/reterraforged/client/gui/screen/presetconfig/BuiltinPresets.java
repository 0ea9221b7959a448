/*
 * Defines the fixed list of built-in presets offered in the preset screen. Each entry pairs an id
 * with a name translation key, a description translation key and a supplier that builds its
 * Preset. Modern entries derive their description key from the id, while legacy entries all reuse
 * LEGACY_DESCRIPTION.
 */
package telrero.reterraforged.client.gui.screen.presetconfig;

import java.util.List;
import java.util.function.Supplier;

import telrero.reterraforged.client.data.RTFTranslationKeys;
import telrero.reterraforged.data.worldgen.preset.settings.Preset;
import telrero.reterraforged.data.worldgen.preset.settings.Presets;

public final class BuiltinPresets {

	public static final String LEGACY_DESCRIPTION = "reterraforged.gui.preset.legacy.description";

	/**
	 * List.of gives an unmodifiable list that keeps this order: nine modern presets, then four
	 * legacy ones. No Preset is built here, because each factory runs only when a caller invokes
	 * its supplier.
	 */
	public static final List<Builtin> ALL = List.of(modern("default", RTFTranslationKeys.GUI_DEFAULT_PRESET_NAME, Presets::makeDefault), modern("archipelago", RTFTranslationKeys.GUI_ARCHIPELAGO_PRESET_NAME, Presets::makeArchipelago), modern("wetlands", RTFTranslationKeys.GUI_WETLANDS_PRESET_NAME, Presets::makeWetlands), modern("toweringPeaks", RTFTranslationKeys.GUI_TOWERING_PEAKS_PRESET_NAME, Presets::makeToweringPeaks), modern("endlessContinent", RTFTranslationKeys.GUI_ENDLESS_CONTINENT_PRESET_NAME, Presets::makeEndlessContinent), modern("riverValleys", RTFTranslationKeys.GUI_RIVER_VALLEYS_PRESET_NAME, Presets::makeRiverValleys), modern("lushWilds", RTFTranslationKeys.GUI_LUSH_WILDS_PRESET_NAME, Presets::makeLushWilds), modern("rollingPlains", RTFTranslationKeys.GUI_ROLLING_PLAINS_PRESET_NAME, Presets::makeRollingPlains), modern("ruggedHighlands", RTFTranslationKeys.GUI_RUGGED_HIGHLANDS_PRESET_NAME, Presets::makeRuggedHighlands), legacy("beautiful", RTFTranslationKeys.GUI_BEAUTIFUL_PRESET_NAME, Presets::makeLegacyBeautiful), legacy("hugeBiomes", RTFTranslationKeys.GUI_HUGE_BIOMES_PRESET_NAME, Presets::makeLegacyHugeBiomes), legacy("lite", RTFTranslationKeys.GUI_LITE_PRESET_NAME, Presets::makeLegacyLite), legacy("vanillaish", RTFTranslationKeys.GUI_VANILLAISH_PRESET_NAME, Presets::makeLegacyVanillaish));

	private BuiltinPresets() {
	}

	/**
	 * The id is inserted exactly as given, including camel case, so "riverValleys" yields
	 * "reterraforged.gui.preset.riverValleys.description".
	 */
	public static String descriptionKey(String id) {
		return "reterraforged.gui.preset." + id + ".description";
	}

	private static Builtin modern(String id, String nameKey, Supplier<Preset> factory) {
		// The modern description key comes from the same id, so a new modern preset needs a
		// matching "<id>.description" translation entry.
		return new Builtin(id, nameKey, descriptionKey(id), factory);
	}

	// Legacy presets all share one description
	private static Builtin legacy(String id, String nameKey, Supplier<Preset> factory) {
		return new Builtin(id, nameKey, LEGACY_DESCRIPTION, factory);
	}

	/**
	 * Holds one preset entry. The factory is a supplier, so callers decide when a Preset is
	 * created.
	 */
	public record Builtin(String id, String nameKey, String descriptionKey, Supplier<Preset> factory) {
	}

}
