/*
 * Stand-in for NeoForge's PayloadRegistrar: records each payload type's codec and handler, so
 * that a payload sent to a client can be encoded, decoded and handled.
 */
package net.neoforged.neoforge.network.registration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
	public record Registration<T>(String version, boolean optional, StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {}

	/** The client-bound payloads registered so far, by type. */
	public static final Map<CustomPacketPayload.Type<?>, Registration<?>> TO_CLIENT = new ConcurrentHashMap<>();

	private final String version;
	private final boolean optional;

	public PayloadRegistrar(String version, boolean optional) {
		this.version = version;
		this.optional = optional;
	}

	public PayloadRegistrar optional() {
		return new PayloadRegistrar(version, true);
	}

	public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type, StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
		TO_CLIENT.put(type, new Registration<>(version, optional, codec, handler));
		return this;
	}
}
