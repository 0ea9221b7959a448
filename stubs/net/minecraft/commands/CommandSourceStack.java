/*
 * Stand-in for Minecraft's CommandSourceStack: who runs a command (a player, or none for the
 * console), at which permission level, on which server, and where its feedback goes.
 */
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;

public class CommandSourceStack {
	private final MinecraftServer server;
	private final int permission;
	private final Consumer<String> output;
	private final ServerPlayer player;

	public CommandSourceStack(MinecraftServer server, int permission, Consumer<String> output) {
		this(server, permission, output, null);
	}

	public CommandSourceStack(MinecraftServer server, int permission, Consumer<String> output, ServerPlayer player) {
		this.server = server;
		this.permission = permission;
		this.output = output;
		this.player = player;
	}

	public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
		if (player == null) {
			throw new CommandSyntaxException("A player is required to run this command here", new StringReader(""));
		}
		return player;
	}

	public MinecraftServer getServer() {
		return server;
	}

	public ServerLevel getLevel() {
		return server.overworld();
	}

	/** The same source at the permission level of the set. */
	public CommandSourceStack withPermission(PermissionSet permissions) {
		return new CommandSourceStack(server, permissions.level(), output, player);
	}

	public boolean hasPermission(int level) {
		return permission >= level;
	}

	public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
		output.accept(message.get().getString());
	}

	public void sendFailure(Component message) {
		output.accept(message.getString());
	}
}
