/*
 * The start: the loader constructs the mod, and the server console runs its typed commands
 * through the dispatcher, prints their errors, and stops at "stop".
 */
package telrero.reterraforged;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import net.minecraft.server.Main;

import telrero.reterraforged.server.WorldInfo;

class StartTest {

	@Test
	void consoleRunsTypedCommands() throws Throwable {
		GameTests.inside(StartTest.class, "runsConsole");
	}

	static void runsConsole() throws Exception {
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream("reterraforged info\nnosuchcommand\nstop\nreterraforged\n".getBytes()));
		System.setOut(new PrintStream(printed, true));
		try {
			Main.main(new String[0]);
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		String text = printed.toString();
		assertTrue(text.contains(WorldInfo.LOG_PREFIX), text);
		assertTrue(text.contains("Unknown command at position 0: <--[HERE]"), text);
		assertTrue(!text.contains("Unknown or incomplete command"), text);
	}
}
