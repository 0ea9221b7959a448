/*
 * Stand-in for Minecraft's ClientPacketListener: the client's end of its connection to a server.
 * The login makes the client's level and player, a move places the player, a chunk is kept in the
 * level, each on the client thread; a payload is read with its registered codec and handed to its
 * handler on the connection's thread, whose context queues work for the client thread.
 */
package net.minecraft.client.multiplayer;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.dimension.DimensionType;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class ClientPacketListener {
	private final Minecraft minecraft;

	public ClientPacketListener(Minecraft minecraft) {
		this.minecraft = minecraft;
	}

	/** The client has the channels of the payloads its mods registered. */
	public boolean hasChannel(CustomPacketPayload.Type<?> type) {
		return PayloadRegistrar.isRegistered(type);
	}

	public void handleLogin(ResourceKey<Level> dimension, DimensionType type, int seaLevel, UUID player) {
		minecraft.execute(() -> {
			minecraft.level = new ClientLevel(dimension, type, seaLevel);
			minecraft.player = new LocalPlayer(minecraft.level, player);
		});
	}

	public void handleMovePlayer(double x, double y, double z) {
		minecraft.execute(() -> minecraft.player.setPos(x, y, z));
	}

	public void handleLevelChunk(ChunkAccess chunk) {
		minecraft.execute(() -> minecraft.level.getChunkSource().replaceWithPacketData(chunk));
	}

	public void handleCustomPayload(CustomPacketPayload.Type<?> type, FriendlyByteBuf buffer) {
		PayloadRegistrar.handle(type, buffer, minecraft);
	}
}
