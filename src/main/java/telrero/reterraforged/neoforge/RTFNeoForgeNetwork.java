/*
 * Wires the mod's networking and lifecycle hooks on NeoForge. It registers two optional
 * clientbound payloads, sets the global cooling scale and world info when the overworld loads, and
 * resets state when the server stops. It also sends the cooling scale to each player on login,
 * respawn and dimension change.
 * With each chunk sent to a player goes the chunk's river current.
 */
package telrero.reterraforged.neoforge;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.ChunkWatchEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import telrero.reterraforged.RTFCommon;
import telrero.reterraforged.client.RiverCurrentReceiver;
import telrero.reterraforged.network.AltitudeCoolingPayload;
import telrero.reterraforged.network.RiverCurrentPayload;
import telrero.reterraforged.server.WorldInfo;
import telrero.reterraforged.world.current.RiverCurrentServer;
import telrero.reterraforged.world.worldgen.AltitudeCooling;

final class RTFNeoForgeNetwork {
	
	private RTFNeoForgeNetwork() {}
	
	static void register(IEventBus modEventBus) {
		modEventBus.addListener((RegisterPayloadHandlersEvent event) -> {
			// Makes the channel optional, so clients without it can still connect; this is why
			// send checks hasChannel first.
			var registrar = event.registrar("1").optional();
			// The handler is queued with enqueueWork, so the client scale changes on the main
			// thread rather than the network thread.
			registrar.playToClient(AltitudeCoolingPayload.TYPE, AltitudeCoolingPayload.STREAM_CODEC, (payload, context) -> context.enqueueWork(() -> AltitudeCooling.setClient(payload.scale())));
			registrar.playToClient(RiverCurrentPayload.TYPE, RiverCurrentPayload.STREAM_CODEC, (payload, context) -> context.enqueueWork(() -> RiverCurrentReceiver.receive(payload)));
		});
		NeoForge.EVENT_BUS.addListener((LevelEvent.Load event) -> {
			// Only the overworld sets the global scale; other dimensions apply theirs through the
			// per-level enter and exit wrappers.
			if(event.getLevel() instanceof ServerLevel level && level.dimension() == Level.OVERWORLD) {
				AltitudeCooling.set(AltitudeCooling.of(level));
				WorldInfo.onOverworldLoad(level);
			}
		});
		NeoForge.EVENT_BUS.addListener((ServerStoppedEvent event) -> RTFCommon.onServerStopped());
		NeoForge.EVENT_BUS.addListener((ChunkWatchEvent.Sent event) -> {
			RiverCurrentServer current = RiverCurrentServer.of(event.getLevel());
			if(current != null) current.onChunkSent(event.getPlayer(), event.getPos().x(), event.getPos().z());
		});
		NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerRespawnEvent event) -> send(event.getEntity()));
		// A second PlayerLoggedInEvent listener, registered below, also sends the cooling payload;
		// both run on each login.
		NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedInEvent event) -> {
			if(event.getEntity() instanceof ServerPlayer player) {
				WorldInfo.onPlayerJoin(player);
			}
		});
		NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerChangedDimensionEvent event) -> send(event.getEntity()));
		NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedInEvent event) -> send(event.getEntity()));
	}
	
	private static void send(Player entity) {
		if(!(entity instanceof ServerPlayer player)) return;
		if(player.connection.hasChannel(AltitudeCoolingPayload.TYPE)) {
			// The scale comes from the level the player is in now, so after a dimension change the
			// client gets that dimension's value.
			PacketDistributor.sendToPlayer(player, new AltitudeCoolingPayload(AltitudeCooling.of(player.level())));
		}
	}
}
