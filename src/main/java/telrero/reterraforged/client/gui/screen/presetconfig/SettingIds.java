/*
 * Hands out setting ids that stay distinct even when a section repeats a key. Call section before
 * the next calls that belong to it; before any call the section is empty. Counts are kept per
 * section and key for the life of the instance.
 */
package telrero.reterraforged.client.gui.screen.presetconfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-setting ids for the preset configuration screen.
 * <p>
 * An id is the current section name and the setting's key, joined with a NUL
 * character, followed by "#n" where n counts earlier ids with the same section
 * and key. Pure Java, no Minecraft types.
 */
final class SettingIds {
	private final Map<String, Integer> seen = new HashMap<>();
	private String section = "";

	/** Sets the section of the ids handed out until the next call. */
	void section(String name) {
		this.section = name;
	}

	/** The next setting's id, unique within this instance. */
	String next(String key) {
		String base = this.section + '\0' + key;
		// merge returns the updated count, so the first id gets 0. For example, two settings keyed
		// "scale" in the same section get "#0" and then "#1".
		int nth = this.seen.merge(base, 1, Integer::sum) - 1;

		return base + '#' + nth;
	}

}
