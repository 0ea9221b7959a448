/*
 * Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection, here straight to
 * the listener of a client in the same game (the integrated server's local connection). A payload
 * is written into a buffer with its registered codec and read by the client; it is sent only on a
 * channel the client has.
 */
package net.minecraft.server.network;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.dimension.DimensionType;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class ServerGamePacketListenerImpl {
	private final ClientPacketListener client;

	public ServerGamePacketListenerImpl(ClientPacketListener client) {
		this.client = client;
	}

	public boolean hasChannel(CustomPacketPayload.Type<?> type) {
		return client.hasChannel(type);
	}

	public void send(CustomPacketPayload payload) {
		if (!hasChannel(payload.type())) {
			throw new IllegalStateException("The client has no channel " + payload.type().id());
		}
		FriendlyByteBuf buffer = new FriendlyByteBuf();
		PayloadRegistrar.encode(buffer, payload);
		client.handleCustomPayload(payload.type(), buffer);
	}

	/** Tells the client the level it joins and its player's id. */
	public void sendLogin(ResourceKey<Level> dimension, DimensionType type, int seaLevel, UUID player) {
		client.handleLogin(dimension, type, seaLevel, player);
	}

	/** Tells the client where its player now stands. */
	public void teleport(double x, double y, double z) {
		client.handleMovePlayer(x, y, z);
	}

	public void sendChunk(ChunkAccess chunk) {
		client.handleLevelChunk(chunk);
	}
}
