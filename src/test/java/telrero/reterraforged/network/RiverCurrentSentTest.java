/*
 * The river current through the client stand-in: with riverCurrent=on, a world from the
 * Archipelago preset (its spawn the dry land nearest the origin) whose spawn has a river among the
 * chunks sent around the player (seed 227); the client gets those chunks' current, and the still
 * river water there flows on the client as it does on the server, along the river.
 */
package telrero.reterraforged.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;

import telrero.reterraforged.GameTests;
import telrero.reterraforged.data.worldgen.preset.settings.Presets;
import telrero.reterraforged.world.current.RiverCurrent;
import telrero.reterraforged.world.current.RiverCurrentClient;

class RiverCurrentSentTest {

	@Test
	void theChunksCurrentIsSentAndTheRiverFlowsOnTheClient() throws Throwable {
		GameTests.client(RiverCurrentSentTest.class, "joinAndLook");
	}

	static void joinAndLook() throws Exception {
		Minecraft minecraft = Minecraft.getInstance();
		MinecraftServer server = ClientWorlds.join(minecraft, Presets.makeArchipelago(), "on", "227");
		ClientLevel level = minecraft.level;
		List<ChunkPos> chunks = List.copyOf(level.getChunkSource().positions());
		// the worker computes each chunk's current once and sends the river chunks when done
		GameTests.until(minecraft, () -> chunks.stream().filter(pos -> RiverCurrentClient.get(level, pos.x(), pos.z()) != null).count() >= 12);

		ServerLevel overworld = server.submit(server::overworld).get();
		int y = RiverCurrentClient.seaLevel - 1;
		List<BlockPos> water = new ArrayList<>();
		for (ChunkPos chunk : chunks) {
			for (int x = chunk.getMinBlockX(); x < chunk.getMinBlockX() + 16; x++) {
				for (int z = chunk.getMinBlockZ(); z < chunk.getMinBlockZ() + 16; z++) {
					BlockPos pos = new BlockPos(x, y, z);
					byte[] data = RiverCurrentClient.get(level, chunk.x(), chunk.z());
					if (data != null && (data[RiverCurrent.index(x, z)] != 0 || data[RiverCurrent.index(x, z) + 1] != 0) && level.getFluidState(pos).is(FluidTags.WATER)) water.add(pos);
				}
			}
		}
		assertTrue(water.size() > 100, "river water in the chunks around the player: " + water.size());
		for (BlockPos pos : water) {
			Vec3 flow = level.getFluidState(pos).getFlow(level, pos);
			Vec3 onServer = server.submit(() -> overworld.getFluidState(pos).getFlow(overworld, pos)).get();
			assertEquals(onServer.x, flow.x, "at " + pos);
			assertEquals(onServer.z, flow.z, "at " + pos);
			assertEquals(1, Math.hypot(flow.x, flow.z), 0.02);
		}
		ClientWorlds.leave(minecraft);
		assertTrue(RiverCurrentClient.isEmpty(), "leaving the world drops the current");
	}
}
