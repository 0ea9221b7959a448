/*
 * Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection, the payload
 * channels its client has, and the payloads sent over it, kept in order (there is no client to
 * receive them here).
 */
package net.minecraft.server.network;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public class ServerGamePacketListenerImpl {
	private final Set<CustomPacketPayload.Type<?>> channels;
	private final List<CustomPacketPayload> sent = new CopyOnWriteArrayList<>();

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
		sent.add(payload);
	}

	public List<CustomPacketPayload> sent() {
		return sent;
	}
}
