/*
 * Stand-in for NeoForge's PayloadRegistrar: where a mod registers the payloads it sends to
 * clients, with their codecs and handlers, kept by type. A payload is written with its codec, and
 * read back and handed to its handler, whose context queues work on the client thread.
 */
package net.neoforged.neoforge.network.registration;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
	private static final Map<CustomPacketPayload.Type<?>, Registration<?>> PAYLOADS = new ConcurrentHashMap<>();

	private record Registration<T extends CustomPacketPayload>(StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {}

	public PayloadRegistrar optional() {
		return this;
	}

	public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type, StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
		PAYLOADS.put(type, new Registration<>(codec, handler));
		return this;
	}

	public static boolean isRegistered(CustomPacketPayload.Type<?> type) {
		return PAYLOADS.containsKey(type);
	}

	@SuppressWarnings("unchecked")
	public static <T extends CustomPacketPayload> void encode(FriendlyByteBuf buffer, T payload) {
		((Registration<T>) PAYLOADS.get(payload.type())).codec().encode(buffer, payload);
	}

	/** Reads a payload of the type and runs its handler; its work runs on the main thread. */
	public static void handle(CustomPacketPayload.Type<?> type, FriendlyByteBuf buffer, Executor mainThread) {
		handle(PAYLOADS.get(type), buffer, mainThread);
	}

	private static <T extends CustomPacketPayload> void handle(Registration<T> registration, FriendlyByteBuf buffer, Executor mainThread) {
		registration.handler().handle(registration.codec().decode(buffer), task -> CompletableFuture.runAsync(task, mainThread));
	}
}
