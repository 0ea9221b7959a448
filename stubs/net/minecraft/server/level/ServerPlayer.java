/*
 * Stand-in for Minecraft's ServerPlayer: a player on the server, its connection (to a client's
 * listener), permissions, messages, game mode, and its moves, which the client follows.
 */
package net.minecraft.server.level;

import java.util.function.Consumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.players.NameAndId;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
	public final ServerGamePacketListenerImpl connection;
	private final ServerLevel level;
	private final NameAndId nameAndId;
	private final PermissionSet permissions;
	private final Consumer<Component> chat;
	private String gameMode = "survival";

	public ServerPlayer(ServerLevel level, NameAndId nameAndId, PermissionSet permissions, ServerGamePacketListenerImpl connection, Consumer<Component> chat) {
		super(level, nameAndId.id());
		this.level = level;
		this.nameAndId = nameAndId;
		this.permissions = permissions;
		this.connection = connection;
		this.chat = chat;
	}

	@Override
	public ServerLevel level() {
		return level;
	}

	public NameAndId nameAndId() {
		return nameAndId;
	}

	public PermissionSet permissions() {
		return permissions;
	}

	/** A source of commands run as this player, at its permission level, its feedback sent to it. */
	public CommandSourceStack createCommandSourceStack() {
		return new CommandSourceStack(level.getServer(), permissions.level(), text -> sendSystemMessage(Component.literal(text)), this);
	}

	public void sendSystemMessage(Component message) {
		chat.accept(message);
	}

	public void setGameMode(String gameMode) {
		this.gameMode = gameMode;
	}

	/** Moves the player in its level: the client's player follows, and it is sent the chunks it now sees. */
	public void teleportTo(double x, double y, double z) {
		ChunkPos from = chunkPosition();
		setPos(x, y, z);
		connection.teleport(x, y, z);
		level.getChunkSource().chunkMap.move(this, from);
	}
}
