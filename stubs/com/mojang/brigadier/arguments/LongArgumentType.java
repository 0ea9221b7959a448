/* Stand-in for Brigadier's LongArgumentType: a long number within a range. */
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class LongArgumentType implements ArgumentType<Long> {
	private final long min, max;

	private LongArgumentType(long min, long max) {
		this.min = min;
		this.max = max;
	}

	public static LongArgumentType longArg() {
		return new LongArgumentType(Long.MIN_VALUE, Long.MAX_VALUE);
	}

	public static long getLong(CommandContext<?> context, String name) {
		return context.getArgument(name, Long.class);
	}

	@Override
	public Long parse(StringReader reader) throws CommandSyntaxException {
		return inRange(reader, readLong(reader, "long"), min, max, "Long");
	}

	static long readLong(StringReader reader, String kind) throws CommandSyntaxException {
		int start = reader.getCursor();
		// Reads the whole word up to the next space, where Brigadier reads only number characters,
		// so "5x" fails here as invalid rather than as trailing data.
		String text = reader.readUnquotedString();
		try {
			return Long.parseLong(text);
		} catch(NumberFormatException e) {
			reader.setCursor(start);
			throw new CommandSyntaxException(text.isEmpty() ? "Expected " + kind : "Invalid " + kind + " '" + text + "'", reader);
		}
	}

	static long inRange(StringReader reader, long value, long min, long max, String kind) throws CommandSyntaxException {
		if(value < min) throw new CommandSyntaxException(kind + " must not be less than " + min + ", found " + value, reader);
		if(value > max) throw new CommandSyntaxException(kind + " must not be more than " + max + ", found " + value, reader);
		return value;
	}
}
