/*
 * Matches setting text against a search query after both are normalized. Formatting codes and
 * accents are stripped, the text is lowercased and whitespace is collapsed. A text matches when it
 * contains every query word as a substring. repeated flags entries whose normalized text is shared
 * with another entry.
 */
package telrero.reterraforged.client.gui.screen.presetconfig;

import java.text.Normalizer;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The search query of the preset configuration screen and its matching rules.
 * <p>
 * A text matches when every space-separated word appears in it, case and
 * accents aside. Pure Java, no Minecraft types.
 */
final class SettingSearch {

	/** Combining marks: what NFD splits an accent into for stripping. */
	private static final Pattern ACCENTS = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
	private static final Pattern SPACES = Pattern.compile("\\s+");
	/** Minecraft formatting codes. */
	private static final Pattern FORMATTING = Pattern.compile("§.");

	/** The lowercase, accent-free words every text must contain; empty matches nothing. */
	private final String[] words;

	private SettingSearch(String[] words) {
		this.words = words;
	}

	static SettingSearch of(String query) {
		String normalized = normalize(query);
		// normalize trims the text and collapses spaces, so the split never yields an empty word.
		return new SettingSearch(normalized.isEmpty() ? new String[0] : SPACES.split(normalized));
	}

	/** The word-less search, which matches nothing. */
	boolean isEmpty() {
		return this.words.length == 0;
	}

	/** True when the normalized text contains every word; an empty search matches nothing. */
	boolean matches(String text) {
		if (this.isEmpty())
			return false;

		String normalized = normalize(text);
		for (String word : this.words) {
			// The words match as substrings, so "mount" finds "Mountains", and their order does
			// not matter.
			if (!normalized.contains(word))
				return false;
		}

		return true;
	}

	/**
	 * Which entries share their normalized text with another entry.
	 *
	 * @param text the text of every entry
	 * @return per entry, true when another entry carries the same normalized text
	 */
	static boolean[] repeated(List<String> text) {
		Map<String, Integer> count = new HashMap<>();
		for (String entry : text)
			count.merge(normalize(entry), 1, Integer::sum);

		boolean[] repeated = new boolean[text.size()];
		for (int i = 0; i < repeated.length; i++)
			repeated[i] = count.get(normalize(text.get(i))) > 1;

		return repeated;
	}

	/**
	 * Strips formatting codes and accents (typing "e" also finds "é"),
	 * lowercases the text, treats ё as е and collapses whitespace.
	 */
	static String normalize(String text) {
		// Formatting codes are removed first, so the code letter is never joined to the text
		// around it.
		String plain = FORMATTING.matcher(text).replaceAll("");
		plain = Normalizer.normalize(plain, Normalizer.Form.NFD);
		plain = ACCENTS.matcher(plain).replaceAll("");
		// Recomposing after the marks are removed turns any characters NFD split apart back into
		// single characters.
		plain = Normalizer.normalize(plain, Normalizer.Form.NFC);

		// The text is trimmed before the whitespace is collapsed, so the result has no leading or
		// trailing space.
		return SPACES.matcher(plain.toLowerCase(Locale.ROOT).replace('ё', 'е').trim()).replaceAll(" ");
	}
}
