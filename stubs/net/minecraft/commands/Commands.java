/*
 * Stand-in for Minecraft's Commands: the server's command dispatcher, the builder shortcuts and
 * the run of a typed command whose errors go back to the source; of the game's own commands, the
 * ones the code sends: weather, time set, gamerule, gamemode and tp (players only; the stand-in's
 * players have no facing, so a rotation is read and left).
 */
package net.minecraft.commands;

import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class Commands {
	public static final int LEVEL_GAMEMASTERS = 2;
	public static final int LEVEL_OWNERS = 4;

	private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

	/** weather clear|rain [duration], time set <time>, gamerule <rule> <value>, gamemode <mode>, tp <player> <x> <y> <z> [<yaw> <pitch>]. */
	public Commands() {
		dispatcher.register(literal("weather").requires(hasPermission(LEVEL_GAMEMASTERS))
			.then(literal("clear").executes(context -> weather(context.getSource(), false)))
			.then(literal("rain").executes(context -> weather(context.getSource(), true))
				.then(argument("duration", IntegerArgumentType.integer(0)).executes(context -> weather(context.getSource(), true)))));
		dispatcher.register(literal("time").requires(hasPermission(LEVEL_GAMEMASTERS))
			.then(literal("set").then(argument("time", IntegerArgumentType.integer(0)).executes(context -> {
				int time = IntegerArgumentType.getInteger(context, "time");
				context.getSource().getServer().getAllLevels().forEach(level -> level.setDayTime(time));
				context.getSource().sendSuccess(() -> Component.literal("Set the time to " + time), true);
				return 1;
			}))));
		dispatcher.register(literal("gamerule").requires(hasPermission(LEVEL_GAMEMASTERS))
			.then(argument("rule", StringArgumentType.word()).then(argument("value", StringArgumentType.word()).executes(context -> {
				String rule = StringArgumentType.getString(context, "rule"), value = StringArgumentType.getString(context, "value");
				context.getSource().getServer().getGameRules().put(rule, value);
				context.getSource().sendSuccess(() -> Component.literal("Gamerule " + rule + " is now set to: " + value), true);
				return 1;
			}))));
		LiteralArgumentBuilder<CommandSourceStack> gamemode = literal("gamemode").requires(hasPermission(LEVEL_GAMEMASTERS));
		for (String mode : List.of("survival", "creative", "adventure", "spectator")) {
			gamemode.then(literal(mode).executes(context -> {
				// Only the source's own player changes mode; Minecraft also accepts a target.
				context.getSource().getPlayerOrException().setGameMode(mode);
				context.getSource().sendSuccess(() -> Component.literal("Set own game mode to " + mode), true);
				return 1;
			}));
		}
		dispatcher.register(gamemode);
		RequiredArgumentBuilder<CommandSourceStack, String> z = argument("z", StringArgumentType.word()).executes(Commands::teleport);
		z.then(argument("yaw", StringArgumentType.word()).then(argument("pitch", StringArgumentType.word()).executes(Commands::teleport)));
		dispatcher.register(literal("tp").requires(hasPermission(LEVEL_GAMEMASTERS)).then(argument("targets", StringArgumentType.word())
			.then(argument("x", StringArgumentType.word()).then(argument("y", StringArgumentType.word()).then(z)))));
	}

	/** Moves the player named (@s: the source's own) to the position, each coordinate a number or ~ and an offset from where the player stands. */
	private static int teleport(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
		String target = StringArgumentType.getString(context, "targets");
		ServerPlayer player = target.equals("@s") ? context.getSource().getPlayerOrException()
			: context.getSource().getServer().getPlayerList().getPlayers().stream().filter(p -> p.nameAndId().name().equals(target)).findFirst().orElse(null);
		if (player == null) {
			throw new CommandSyntaxException("No entity was found", new StringReader(target));
		}
		double x = coordinate(context, "x", player.getX()), y = coordinate(context, "y", player.getY()), z = coordinate(context, "z", player.getZ());
		player.teleportTo(x, y, z);
		context.getSource().sendSuccess(() -> Component.literal(String.format(Locale.ROOT, "Teleported %s to %.2f, %.2f, %.2f", player.nameAndId().name(), x, y, z)), true);
		return 1;
	}

	private static double coordinate(CommandContext<CommandSourceStack> context, String name, double from) throws CommandSyntaxException {
		String text = StringArgumentType.getString(context, name);
		try {
			// Numbers are taken as written: tp 10 64 10 lands at 10.0, 64.0, 10.0, where Minecraft
			// centers whole x and z to 10.5; ^ coordinates fail here.
			return text.startsWith("~") ? from + (text.length() > 1 ? Double.parseDouble(text.substring(1)) : 0) : Double.parseDouble(text);
		} catch (NumberFormatException e) {
			throw new CommandSyntaxException("Expected a coordinate, found '" + text + "'", new StringReader(text));
		}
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
