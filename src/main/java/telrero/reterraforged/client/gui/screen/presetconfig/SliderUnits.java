/*
 * Builds a fixed lookup, once at class load, from slider translation keys to the unit each
 * slider's value is shown in. valueText hands back a formatter that turns the slider's shown value
 * text into a translatable component, with the reformatted number as its argument. Keys that are
 * not in the lookup give null. Percent units scale a fraction by 100 and round it. The two "or
 * off" units show the false label instead of a measurement when the number comes out as "0".
 */
package telrero.reterraforged.client.gui.screen.presetconfig;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

import telrero.reterraforged.client.data.RTFTranslationKeys;

/** Maps a slider's translation key to the unit its value is shown in. */
final class SliderUnits {

	/**
	 * Filled only by the static block below and never changed afterwards; if a key were listed in
	 * two groups, put would keep the later group's unit.
	 */
	private static final Map<String, Unit> UNITS = new HashMap<>();

	static {
		for (String key : new String[] {
				RTFTranslationKeys.GUI_SLIDER_CONTINENT_SCALE, RTFTranslationKeys.GUI_SLIDER_OCEAN_DEPTH,
				RTFTranslationKeys.GUI_SLIDER_WORLD_DEPTH, RTFTranslationKeys.GUI_SLIDER_BIOME_SIZE,
				RTFTranslationKeys.GUI_SLIDER_LAKE_DEPTH, RTFTranslationKeys.GUI_SLIDER_LAKE_SIZE_MIN,
				RTFTranslationKeys.GUI_SLIDER_LAKE_SIZE_MAX, RTFTranslationKeys.GUI_SLIDER_LAKE_MIN_BANK_HEIGHT,
				RTFTranslationKeys.GUI_SLIDER_LAKE_MAX_BANK_HEIGHT, RTFTranslationKeys.GUI_SLIDER_RIVER_BANK_WIDTH,
				RTFTranslationKeys.GUI_SLIDER_RIVER_BED_DEPTH, RTFTranslationKeys.GUI_SLIDER_RIVER_BED_WIDTH,
				RTFTranslationKeys.GUI_SLIDER_RIVER_MIN_BANK_HEIGHT, RTFTranslationKeys.GUI_SLIDER_RIVER_MAX_BANK_HEIGHT,
				RTFTranslationKeys.GUI_SLIDER_ISLAND_SIZE, RTFTranslationKeys.GUI_SLIDER_DIRT_VARIANCE,
				RTFTranslationKeys.GUI_SLIDER_ROCK_VARIANCE, RTFTranslationKeys.GUI_SLIDER_SNOW_LINE_VARIATION,
				RTFTranslationKeys.GUI_SLIDER_SNOW_LINE_DEPTH_RANGE }) {
			UNITS.put(key, Unit.BLOCKS);
		}
		for (String key : new String[] {
				RTFTranslationKeys.GUI_SLIDER_SEA_LEVEL, RTFTranslationKeys.GUI_SLIDER_LAVA_LEVEL,
				RTFTranslationKeys.GUI_SLIDER_DEEPSLATE_LEVEL, RTFTranslationKeys.GUI_SLIDER_WORLD_HEIGHT,
				RTFTranslationKeys.GUI_SLIDER_DIRT_MIN, RTFTranslationKeys.GUI_SLIDER_ROCK_MIN,
				RTFTranslationKeys.GUI_SLIDER_SNOW_LINE_HEIGHT }) {
			UNITS.put(key, Unit.Y);
		}
		for (String key : new String[] {
				RTFTranslationKeys.GUI_SLIDER_GLOBAL_HORIZONTAL_SCALE, RTFTranslationKeys.GUI_SLIDER_GLOBAL_VERTICAL_SCALE,
				RTFTranslationKeys.GUI_SLIDER_TERRAIN_BASE_SCALE, RTFTranslationKeys.GUI_SLIDER_TERRAIN_VERTICAL_SCALE,
				RTFTranslationKeys.GUI_SLIDER_TERRAIN_HORIZONTAL_SCALE, RTFTranslationKeys.GUI_SLIDER_ISLAND_HORIZONTAL_SCALE,
				RTFTranslationKeys.GUI_SLIDER_ISLAND_VERTICAL_SCALE, RTFTranslationKeys.GUI_SLIDER_ISLAND_BASE_SCALE,
				RTFTranslationKeys.GUI_SLIDER_VALLEY_WIDTH }) {
			UNITS.put(key, Unit.SCALE);
		}
		for (String key : new String[] {
				RTFTranslationKeys.GUI_SLIDER_CAVE_CARVER_PROBABILITY, RTFTranslationKeys.GUI_SLIDER_DEEP_CAVE_CARVER_PROBABILITY,
				RTFTranslationKeys.GUI_SLIDER_RAVINE_CARVER_PROBABILITY, RTFTranslationKeys.GUI_SLIDER_CHEESE_CAVE_PROBABILITY,
				RTFTranslationKeys.GUI_SLIDER_SPAGHETTI_CAVE_PROBABILITY, RTFTranslationKeys.GUI_SLIDER_NOODLE_CAVE_PROBABILITY,
				RTFTranslationKeys.GUI_SLIDER_ENTRANCE_CAVE_PROBABILITY, RTFTranslationKeys.GUI_SLIDER_LAKE_CHANCE,
				RTFTranslationKeys.GUI_SLIDER_GORGE_CHANCE, RTFTranslationKeys.GUI_SLIDER_ISLAND_MOUNTAIN_CHANCE,
				RTFTranslationKeys.GUI_SLIDER_ISLAND_VOLCANO_CHANCE, RTFTranslationKeys.GUI_SLIDER_ISLAND_BEACH_COVERAGE }) {
			UNITS.put(key, Unit.PERCENT);
		}
		for (String key : new String[] {
				RTFTranslationKeys.GUI_SLIDER_SNOW_LINE_DEPTH, RTFTranslationKeys.GUI_SLIDER_SNOW_LINE_PEAK_DEPTH }) {
			UNITS.put(key, Unit.SNOW_LAYERS);
		}
		UNITS.put(RTFTranslationKeys.GUI_SLIDER_VALLEY_SLOPE, Unit.DEGREES);
		UNITS.put(RTFTranslationKeys.GUI_SLIDER_LOWLAND_SWAMPS, Unit.BLOCKS_OR_OFF);
		UNITS.put(RTFTranslationKeys.GUI_SLIDER_SWAMP_MAX_HEIGHT, Unit.BLOCKS_OR_OFF);
		UNITS.put(RTFTranslationKeys.GUI_SLIDER_SWAMP_BASINS, Unit.PERCENT_OR_OFF);
	}

	private SliderUnits() {
	}

	/** A formatter for {@code sliderKey}'s value, or {@code null} when the slider has no unit. */
	@Nullable
	static Function<String, Component> valueText(String sliderKey) {
		Unit unit = UNITS.get(sliderKey);
		// The bound method reference dispatches through the enum constant, so the overrides of
		// number and text below take effect.
		return unit != null ? unit::text : null;
	}

	private enum Unit {
		BLOCKS(RTFTranslationKeys.GUI_UNIT_BLOCKS),
		Y(RTFTranslationKeys.GUI_UNIT_Y),
		SCALE(RTFTranslationKeys.GUI_UNIT_SCALE),
		PERCENT(RTFTranslationKeys.GUI_UNIT_PERCENT) {
			@Override
			String number(String shown) {
				// Commas are read as decimal points so that locale-formatted text still parses;
				// for example "0,35" becomes 0.35, then 35.0, and rounds to 35. Math.round returns
				// a long here, so the result never has decimals.
				return String.valueOf(Math.round(Double.parseDouble(shown.replace(',', '.')) * 100));
			}
		},
		SNOW_LAYERS(RTFTranslationKeys.GUI_UNIT_SNOW_LAYERS),
		DEGREES(RTFTranslationKeys.GUI_UNIT_DEGREES),
		// A value of 0 means "off": it reads as the false label
		// rather than a measurement.
		BLOCKS_OR_OFF(RTFTranslationKeys.GUI_UNIT_BLOCKS) {
			@Override
			Component text(String shown) {
				// The check is on the formatted number, so only a shown value of exactly "0" reads
				// as off; decimal values go through the two-decimal path instead.
				return number(shown).equals("0") ? Component.translatable(RTFTranslationKeys.GUI_BUTTON_FALSE) : super.text(shown);
			}
		},
		PERCENT_OR_OFF(RTFTranslationKeys.GUI_UNIT_PERCENT) {
			@Override
			String number(String shown) {
				// Reusing PERCENT's scaling means the zero check sees whole percents; for example
				// "0.004" becomes 0.4, rounds to "0", and reads as off.
				return PERCENT.number(shown);
			}

			@Override
			Component text(String shown) {
				// super.text calls this.number, so a label that is not off still shows the scaled
				// percent.
				return number(shown).equals("0") ? Component.translatable(RTFTranslationKeys.GUI_BUTTON_FALSE) : super.text(shown);
			}
		};

		private final String key;

		Unit(String key) {
			this.key = key;
		}

		/** The number part: unchanged without a decimal separator, two decimals otherwise. */
		String number(String shown) {
			// Values without any separator keep their exact text.
			if (shown.indexOf('.') < 0 && shown.indexOf(',') < 0) {
				return shown;
			}
			// Locale.ROOT always writes a dot, whatever the default locale; for example "1,5"
			// becomes "1.50".
			return String.format(Locale.ROOT, "%.2f", Double.parseDouble(shown.replace(',', '.')));
		}

		Component text(String shown) {
			// The unit's translation receives the number as its only argument.
			return Component.translatable(this.key, this.number(shown));
		}
	}
}
