/* The rules the preset screens rest on: preset names, the settings search, slider units and limits. */
package telrero.reterraforged.client.gui.screen.presetconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import telrero.reterraforged.client.data.RTFTranslationKeys;

class PresetScreenRulesTest {

	@Test
	void namesRefuseEmptyReservedAndOddNames() {
		assertTrue(PresetNames.isValid("My Preset 2"));
		assertFalse(PresetNames.isValid(""));
		assertFalse(PresetNames.isValid("CON"));
		// A leading space is refused, as is the slash below.
		assertFalse(PresetNames.isValid(" padded"));
		assertFalse(PresetNames.isValid("a/b"));
		// Names that differ only in letter case resolve to the same file.
		assertTrue(PresetNames.sameFile("Peaks", "peaks"));
	}

	@Test
	void searchMatchesEveryWordIgnoringCaseAndAccents() {
		// Every query word must appear somewhere in the text, in any order and as part of a word:
		// "cont" is found inside "Continent", and case is ignored.
		assertTrue(SettingSearch.of("scale cont").matches("Continent Scale: 3000 blocks"));
		// Accents are folded before comparing, so plain "hohe" finds "Höhe".
		assertTrue(SettingSearch.of("hohe").matches("Höhe"));
		assertFalse(SettingSearch.of("jitter").matches("Continent Scale"));
		assertTrue(SettingSearch.of("  ").isEmpty());
	}

	@Test
	void unitsFormatTheShownNumber() {
		// valueText gives a function from the slider's shown number text to the displayed
		// component, or null for a slider without units.
		assertEquals("3000 blocks", SliderUnits.valueText(RTFTranslationKeys.GUI_SLIDER_CONTINENT_SCALE).apply("3000").getString());
		// A fraction written with a decimal comma is accepted and shown as a percentage: 0,35
		// becomes 35%.
		assertEquals("35%", SliderUnits.valueText(RTFTranslationKeys.GUI_SLIDER_LAKE_CHANCE).apply("0,35").getString());
		// For this slider zero is shown as the word Off instead of a number.
		assertEquals("Off", SliderUnits.valueText(RTFTranslationKeys.GUI_SLIDER_LOWLAND_SWAMPS).apply("0").getString());
		assertNull(SliderUnits.valueText(RTFTranslationKeys.GUI_SLIDER_CONTINENT_JITTER));
	}

	@Test
	void limitsClampAndStep() {
		assertEquals(10, SliderLimits.between(12, 0, 10));
		// With the bounds passed high then low, the value comes back unchanged instead of clamped.
		assertEquals(12, SliderLimits.between(12, 10, 0));
		// With the second argument below the value, 12 steps up to the next multiple of 10, 20;
		// with it above, 18 steps down to 10.
		assertEquals(20, SliderLimits.stepTowards(12, 10, 10));
		assertEquals(10, SliderLimits.stepTowards(18, 20, 10));
	}
}
