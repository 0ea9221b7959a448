/*
 * The tour of a saved world: the world opened, the player taken to each spot (the client's player
 * where the server's stands, away from spawn, after the last), a screenshot of each.
 */
package telrero.reterraforged.client.runs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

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
		Minecraft minecraft = Minecraft.getInstance();
		MinecraftServer server = minecraft.getSingleplayerServer();
		ServerPlayer player = server.submit(() -> server.getPlayerList().getPlayers().getFirst()).join();
		// the last move handed to the client
		minecraft.runTick();
		assertEquals(List.of(player.getX(), player.getY(), player.getZ()), List.of(minecraft.player.getX(), minecraft.player.getY(), minecraft.player.getZ()));
		assertNotEquals(server.overworld().getRespawnData().pos(), player.blockPosition());
	}
}
