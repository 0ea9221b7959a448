/*
 * Checks preset names before they are used as file names and builds the keys that identify working
 * presets. A valid name is at most 64 characters of letters, marks, digits, hyphens, underscores
 * and spaces. It may not start or end with whitespace and may not be a reserved Windows device
 * name in any case. Builtin presets and files get keys with different prefixes, so the two can
 * never collide.
 */
package telrero.reterraforged.client.gui.screen.presetconfig;

import java.nio.file.Path;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

/**
 * The rules a preset name, used as its file name, must satisfy.
 * Pure Java, no Minecraft types.
 */
final class PresetNames {

	/** The longest name allowed, in characters. */
	private static final int MAX_LENGTH = 64;
	/**
	 * Letters, combining marks, digits, hyphens, underscores and spaces:
	 * {@code \p{L}} covers Unicode letters, Latin and Cyrillic alike; {@code \p{M}}
	 * keeps accented characters whose combining mark is stored separately.
	 */
	private static final Pattern ALLOWED = Pattern.compile("^[\\p{L}\\p{M}\\p{N}\\-_ ]+$");
	/** Windows reserved file names, which can never be created. */
	private static final Set<String> RESERVED = Set.of(
		"con", "prn", "aux", "nul",
		"com1", "com2", "com3", "com4", "com5", "com6", "com7", "com8", "com9",
		"lpt1", "lpt2", "lpt3", "lpt4", "lpt5", "lpt6", "lpt7", "lpt8", "lpt9"
	);

	private PresetNames() {
	}

	/**
	 * True when {@code name} is a safe file name: at most {@link #MAX_LENGTH}
	 * characters, only allowed characters, no leading/trailing whitespace, and
	 * not a reserved Windows name.
	 */
	static boolean isValid(String name) {
		// The pattern needs at least one character, so an empty name is rejected. The strip check
		// rejects leading and trailing spaces, which the pattern allows. For example, "CON" fails
		// because the lowercase form is reserved.
		return name.length() <= MAX_LENGTH
			&& ALLOWED.matcher(name).matches()
			&& name.equals(name.strip())
			&& !RESERVED.contains(name.toLowerCase(Locale.ROOT));
	}

	/**
	 * True when both names are the same file, comparing case-insensitively as
	 * some filesystems do.
	 */
	static boolean sameFile(String a, String b) {
		return a.equalsIgnoreCase(b);
	}

	/** The key of a working preset: its builtin id if it has one, otherwise its absolute file path. */
	static String workingKey(@Nullable String builtinId, Path file) {
		// Normalizing the absolute path makes two spellings of the same path, such as one with
		// "./", give the same key.
		return builtinId != null ? "builtin:" + builtinId : "file:" + file.toAbsolutePath().normalize();
	}

}
