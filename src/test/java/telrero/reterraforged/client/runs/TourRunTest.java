/* The tour of a saved world: the world opened, the player taken to each spot, a screenshot of each. */
package telrero.reterraforged.client.runs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import telrero.reterraforged.GameTests;

class TourRunTest {

	@Test
	void theSavedWorldIsOpenedAndEachSpotShot() throws Throwable {
		GameTests.client(TourRunTest.class, "tour");
	}

	static void tour() throws Exception {
		Path save = Path.of("saves/rtf-tour-test");
		Files.createDirectories(save);
		Files.writeString(save.resolve("seed.txt"), "4");
		ScriptedRuns.run("rtf-tour-test", 240);
		for (String spot : new String[] { "preset-screen", "mountains", "desert", "river", "overview", "village" }) {
			assertTrue(Files.exists(Path.of("screenshots/rtf-" + spot + ".png")), spot);
		}
	}
}
