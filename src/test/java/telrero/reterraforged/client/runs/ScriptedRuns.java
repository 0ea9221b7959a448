/*
 * Drives a scripted client run (rtf.clienttest) inside the loader stand-in: the client ticks from
 * the title screen, fast (each wait of the run counts ticks), until the run stops the client or
 * the time is up. After each tick the integrated server first finishes what it was handed (a
 * command, the chunks it sends), as it would at the game's pace.
 */
package telrero.reterraforged.client.runs;

import static org.junit.jupiter.api.Assertions.assertFalse;

import net.minecraft.client.Minecraft;

final class ScriptedRuns {

	private ScriptedRuns() {}

	/** Runs the mode, at most the seconds given; the run has to stop the client. */
	static void run(String mode, int seconds) throws InterruptedException {
		System.setProperty("rtf.clienttest", mode);
		Minecraft minecraft = Minecraft.getInstance();
		minecraft.gui.setScreen(null);
		long end = System.nanoTime() + seconds * 1_000_000_000L;
		while (minecraft.isRunning() && System.nanoTime() < end) {
			minecraft.runTick();
			if (minecraft.getSingleplayerServer() != null) {
				minecraft.getSingleplayerServer().submit(() -> {}).join();
			}
			Thread.sleep(2);
		}
		assertFalse(minecraft.isRunning(), "the " + mode + " run stops the client within " + seconds + " s");
	}
}
