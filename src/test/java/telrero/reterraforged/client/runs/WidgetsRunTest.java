/* The widgets run: every widget of every editor page used and graded, its report written. */
package telrero.reterraforged.client.runs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import telrero.reterraforged.GameTests;

class WidgetsRunTest {

	@Test
	void everyWidgetIsUsedAndTheReportWritten() throws Throwable {
		GameTests.client(WidgetsRunTest.class, "widgets");
	}

	static void widgets() throws Exception {
		ScriptedRuns.run("widgets", 180);
		String report = Files.readString(Path.of("rtf-widgets.txt"));
		assertTrue(report.contains("== MiscellaneousPage"), "the report reaches the last page");
		assertTrue(report.contains("applied: "), "Done applied the preset");
	}
}
