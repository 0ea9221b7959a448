/*
 * Stand-in for Minecraft's Commands: the server's command dispatcher, the builder shortcuts and
 * the run of a typed command whose errors go back to the source; of the game's own commands, weather.
 */
package net.minecraft.commands;

import java.util.function.Predicate;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;

public class Commands {
	public static final int LEVEL_GAMEMASTERS = 2;
	public static final int LEVEL_OWNERS = 4;

	private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

	/** The game's commands the code sends: weather clear, weather rain [duration]. */
	public Commands() {
		dispatcher.register(literal("weather").requires(hasPermission(LEVEL_GAMEMASTERS))
			.then(literal("clear").executes(context -> weather(context.getSource(), false)))
			.then(literal("rain").executes(context -> weather(context.getSource(), true))
				.then(argument("duration", IntegerArgumentType.integer(0)).executes(context -> weather(context.getSource(), true)))));
	}

	private static int weather(CommandSourceStack source, boolean rain) {
		source.getLevel().setWeatherParameters(rain);
		source.sendSuccess(() -> Component.literal(rain ? "Changing to rain" : "Changing to clear"), true);
		return 1;
	}

	public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
		return LiteralArgumentBuilder.literal(name);
	}

	public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
		return RequiredArgumentBuilder.argument(name, type);
	}

	public static Predicate<CommandSourceStack> hasPermission(int level) {
		return source -> source.hasPermission(level);
	}

	public CommandDispatcher<CommandSourceStack> getDispatcher() {
		return dispatcher;
	}

	/** Runs a command, with or without its leading slash; a syntax or run error is sent to the source. */
	public void performPrefixedCommand(CommandSourceStack source, String command) {
		String input = command.startsWith("/") ? command.substring(1) : command;
		try {
			dispatcher.execute(input, source);
		} catch(CommandSyntaxException e) {
			source.sendFailure(Component.literal(e.getMessage()));
		} catch(RuntimeException e) {
			source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command: " + e));
		}
	}
}
