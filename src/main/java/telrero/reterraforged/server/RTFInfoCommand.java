/*
 * Adds an operator-only /reterraforged info command that prints the current world details to the
 * caller, or reports a failure when none are available.
 */
package telrero.reterraforged.server;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

/**
 * Registers {@code /reterraforged info}, which prints the current world details.
 */
public final class RTFInfoCommand {

	private RTFInfoCommand() {
	}

	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		// Only sources with game-master permission level can run the command.
		dispatcher.register(Commands.literal("reterraforged")
			.requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
			.then(Commands.literal("info").executes(ctx -> {
				WorldInfo info = WorldInfo.current();
				// Returning 0 tells Brigadier the command failed.
				if (info == null) {
					ctx.getSource().sendFailure(Component.literal("[RTF world] no details: the overworld has not loaded"));
					return 0;
				}
				// The detail lines become one multi-line chat message; false keeps it from being
				// broadcast to other operators.
				ctx.getSource().sendSuccess(() -> Component.literal(String.join("\n", info.chatLines())), false);
				return 1;
			})));
	}
}
