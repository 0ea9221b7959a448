/* Stand-in for Brigadier's StringArgumentType: one word, or the rest of the line. */
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class StringArgumentType implements ArgumentType<String> {
	private final boolean greedy;

	private StringArgumentType(boolean greedy) {
		this.greedy = greedy;
	}

	public static StringArgumentType word() {
		return new StringArgumentType(false);
	}

	public static StringArgumentType greedyString() {
		return new StringArgumentType(true);
	}

	public static String getString(CommandContext<?> context, String name) {
		return context.getArgument(name, String.class);
	}

	@Override
	public String parse(StringReader reader) throws CommandSyntaxException {
		String text;
		if(greedy) {
			text = reader.getRemaining();
			reader.setCursor(reader.getString().length());
		} else {
			// Takes any characters up to the next space; Brigadier's word allows only letters,
			// digits and _-.+
			text = reader.readUnquotedString();
		}
		if(text.isEmpty()) throw new CommandSyntaxException("Expected string", reader);
		return text;
	}
}
