/*
 * Applies a river current payload on the client: it hands the chunk's data to RiverCurrentClient
 * for the current level, then marks the chunk's sections near sea level for rebuild if the chunk
 * is loaded. Without a level it does nothing.
 */
package telrero.reterraforged.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

import telrero.reterraforged.network.RiverCurrentPayload;
import telrero.reterraforged.world.current.RiverCurrentClient;

public final class RiverCurrentReceiver {

	private RiverCurrentReceiver() {
	}

	public static void receive(RiverCurrentPayload payload) {
		Minecraft minecraft = Minecraft.getInstance();
		ClientLevel level = minecraft.level;
		if (level == null) {
			return;
		}
		int seaLevel = payload.seaLevel();
		RiverCurrentClient.receive(level, seaLevel, payload.chunkX(), payload.chunkZ(), payload.data());
		//a loaded chunk has its sections from just below sea level up to it rebuilt
		if (level.getChunkSource().hasChunk(payload.chunkX(), payload.chunkZ())) {
			// Subtraction binds before the shift, so a seaLevel of 63 gives sections (63-17)>>4 =
			// 2 through 63>>4 = 3.
			level.setSectionRangeDirty(payload.chunkX(), seaLevel - 17 >> 4, payload.chunkZ(), payload.chunkX(), seaLevel >> 4, payload.chunkZ());
		}
	}
}
