/* The applied-export record: an apply is skipped only while the export it made is still what the screen has. */
package telrero.reterraforged.client.gui.screen.createworld;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The predicate handed to the record decides which pack ids it treats as its own exports; here any
 * id starting with the preset prefix, which PACK does.
 */
class AppliedExportTest {
	private static final String PACK = "file/reterraforged-preset-1.zip";

	@Test
	void currentAfterTheReloadUntilSomethingChanges() {
		AppliedExport record = new AppliedExport(id -> id.startsWith("file/reterraforged-preset-"));
		Object before = new Object(), after = new Object();
		record.exported("{}", "Default", PACK, before, List.of("vanilla"));
		// Straight after exported, and before any settings change has been reported, isCurrent
		// answers false even though the JSON, name and pack list all match.
		assertFalse(record.isCurrent("{}", "Default", before, List.of("vanilla", PACK), id -> true));
		record.settingsChanged(before, List.of("vanilla"));
		// The first report still carries the pack list without the export; the second carries a
		// new settings object with PACK enabled, and only after it does the record count as
		// current.
		record.settingsChanged(after, List.of("vanilla", PACK));
		assertTrue(record.isCurrent("{}", "Default", after, List.of("vanilla", PACK), id -> true));
		// Each of these three calls changes one argument from the current case (the JSON text, the
		// preset name, the last predicate answering false), and each alone makes the apply count
		// as not current.
		assertFalse(record.isCurrent("{\"a\":1}", "Default", after, List.of("vanilla", PACK), id -> true));
		assertFalse(record.isCurrent("{}", "Other", after, List.of("vanilla", PACK), id -> true));
		assertFalse(record.isCurrent("{}", "Default", after, List.of("vanilla", PACK), id -> false));
		// Another settings change with a fresh object makes the record stale, even though the pack
		// list is the same.
		record.settingsChanged(new Object(), List.of("vanilla", PACK));
		assertFalse(record.isCurrent("{}", "Default", after, List.of("vanilla", PACK), id -> true));
	}
}
