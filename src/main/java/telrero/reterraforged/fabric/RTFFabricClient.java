/*
 * Sets up the client-side networking and lifecycle hooks. Two payload receivers pass server-sent
 * data to static client holders, disconnect hooks clear those holders, and tick and chunk-unload
 * hooks drive the river current state. Every receiver and disconnect handler defers its work
 * through the client's execute, so the shared static state is only changed on the client thread
 * and not inside the network callback.
 */
package telrero.reterraforged.fabric;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientChunkEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

import telrero.reterraforged.client.RiverCurrentReceiver;
import telrero.reterraforged.network.AltitudeCoolingPayload;
import telrero.reterraforged.network.RiverCurrentPayload;
import telrero.reterraforged.world.current.RiverCurrentClient;
import telrero.reterraforged.world.worldgen.AltitudeCooling;

public class RTFFabricClient implements ClientModInitializer {

	@Override
	public void onInitializeClient() {
		ClientPlayNetworking.registerGlobalReceiver(AltitudeCoolingPayload.TYPE, (payload, context) -> {
			context.client().execute(() -> AltitudeCooling.setClient(payload.scale()));
		});
		// Clearing on disconnect keeps a scale received from one server from carrying into the
		// next session.
		ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> client.execute(AltitudeCooling::clearClient));
		ClientPlayNetworking.registerGlobalReceiver(RiverCurrentPayload.TYPE, (payload, context) -> {
			context.client().execute(() -> RiverCurrentReceiver.receive(payload));
		});
		ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> client.execute(RiverCurrentClient::clear));
		ClientTickEvents.END_CLIENT_TICK.register(client -> RiverCurrentClient.tick(client.field_1687));
		// Forwards the level and two fields read from the unloaded chunk's method_12004 result.
		ClientChunkEvents.CHUNK_UNLOAD.register((level, chunk) -> RiverCurrentClient.unload(level, chunk.method_12004().field_9181, chunk.method_12004().field_9180));
	}
}
