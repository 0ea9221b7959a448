/*
 * The gui run: four rounds through the preset screen, then a world created from the preset it
 * applied and checked on the server; every tooltip it shoots has its widget; and the rain probe,
 * which hears the rain where it stands.
 */
package telrero.reterraforged.client.runs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import telrero.reterraforged.GameTests;

class GuiRunTest {

	@Test
	void theRoundsApplyThePresetAndTheWorldIsBuiltFromIt() throws Throwable {
		GameTests.client(GuiRunTest.class, "gui");
	}

	@SuppressWarnings("unchecked")
	static void gui() throws Exception {
		System.setProperty("rtf.clientrain", "true");
		ScriptedRuns.run("gui", 300);
		Field field = Class.forName("telrero.reterraforged.client.RTFGuiTest").getDeclaredField("FAILURES");
		field.setAccessible(true);
		List<String> failures = (List<String>) field.get(null);
		assertEquals(List.of(), failures.stream().filter(f -> f.contains("Done did not apply") || f.contains("new world") || f.contains("tooltip")).toList());
		assertTrue(Files.exists(Path.of("screenshots/rtf-rain.png")));
		Field sounds = Class.forName("telrero.reterraforged.client.RTFRainProbe").getDeclaredField("SOUNDS");
		sounds.setAccessible(true);
		assertTrue(((Map<String, Integer>) sounds.get(null)).getOrDefault("minecraft:weather.rain", 0) > 0, sounds.get(null).toString());
	}
}
