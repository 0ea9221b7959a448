/*
 * Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection and the payload
 * channels its client has. A payload is sent only on a channel the client has; no client is
 * here to receive it.
 */
package net.minecraft.server.network;

import java.util.Set;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public class ServerGamePacketListenerImpl {
	private final Set<CustomPacketPayload.Type<?>> channels;

	public ServerGamePacketListenerImpl(Set<CustomPacketPayload.Type<?>> channels) {
		this.channels = Set.copyOf(channels);
	}

	public boolean hasChannel(CustomPacketPayload.Type<?> type) {
		return channels.contains(type);
	}

	public void send(CustomPacketPayload payload) {
		if (!hasChannel(payload.type())) {
			throw new IllegalStateException("The client has no channel " + payload.type().id());
		}
	}
}
