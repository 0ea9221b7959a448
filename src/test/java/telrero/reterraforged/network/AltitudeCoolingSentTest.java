/*
 * The altitude cooling scale through the client stand-in: a world made on the create-world screen
 * from a preset whose cooling follows its height, the client's player joins it at its spawn and gets the
 * preset's scale at login, and leaving the world clears it; with the river current off no chunk's
 * current is sent.
 */
package telrero.reterraforged.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.phys.Vec3;

import telrero.reterraforged.GameTests;
import telrero.reterraforged.data.worldgen.preset.settings.Preset;
import telrero.reterraforged.data.worldgen.preset.settings.Presets;
import telrero.reterraforged.world.current.RiverCurrentClient;
import telrero.reterraforged.world.worldgen.AltitudeCooling;

class AltitudeCoolingSentTest {

	@Test
	void theScaleIsSentAtLoginAndClearedOnLeaving() throws Throwable {
		GameTests.client(AltitudeCoolingSentTest.class, "joinAndLeave");
	}

	static void joinAndLeave() throws Exception {
		Preset preset = Presets.makeToweringPeaks();
		preset.world().properties.altitudeCoolingFollowsHeight = true;
		Minecraft minecraft = Minecraft.getInstance();
		MinecraftServer server = ClientWorlds.join(minecraft, preset, "off", "1");
		assertNotNull(server.submit(() -> server.getPlayerList().getPlayer(minecraft.player.getUUID())).get(), "the player is on the server");
		BlockPos spawn = server.overworld().getRespawnData().pos();
		assertEquals(spawn, BlockPos.containing(new Vec3(minecraft.player.getX(), minecraft.player.getY(), minecraft.player.getZ())), "the player joins at the spawn");
		// the server's own scale is the global one; the client's is the one sent
		AltitudeCooling.set(1F);
		assertEquals(320F / 512F, AltitudeCooling.scale());
		assertTrue(RiverCurrentClient.isEmpty(), "with the current off nothing is sent");

		ClientWorlds.leave(minecraft);
		assertEquals(1F, AltitudeCooling.scale());
		assertNull(minecraft.level);
		assertNull(minecraft.player);
		GameTests.until(minecraft, () -> server.getPlayerList().getPlayers().isEmpty());
	}
}
