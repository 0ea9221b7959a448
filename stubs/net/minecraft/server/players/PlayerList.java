/*
 * Stand-in for Minecraft's PlayerList: the players on a server. A new player stands at its level's spawn, is told its level and where it stands,
 * NeoForge's login event is posted, and its level starts sending it the chunks around it.
 */
package net.minecraft.server.players;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
	private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();

	public void placeNewPlayer(ServerPlayer player) {
		ServerLevel level = player.level();
		BlockPos spawn = level.getRespawnData().pos();
		player.setPos(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
		players.add(player);
		player.connection.sendLogin(level.dimension(), level.dimensionType(), level.getSeaLevel(), player.getUUID());
		player.connection.teleport(player.getX(), player.getY(), player.getZ());
		NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
		level.getChunkSource().chunkMap.addPlayer(player);
	}

	public void remove(ServerPlayer player) {
		players.remove(player);
		player.level().getChunkSource().chunkMap.removePlayer(player);
	}

	public ServerPlayer getPlayer(UUID uuid) {
		return players.stream().filter(player -> player.getUUID().equals(uuid)).findFirst().orElse(null);
	}

	public List<ServerPlayer> getPlayers() {
		return players;
	}
}
