/* Stand-in for Brigadier's CommandSyntaxException: a command that could not be parsed or run. */
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.StringReader;

public class CommandSyntaxException extends Exception {
	private final String input;
	private final int cursor;

	public CommandSyntaxException(String message) {
		this(message, null, -1);
	}

	public CommandSyntaxException(String message, StringReader reader) {
		this(message, reader.getString(), reader.getCursor());
	}

	private CommandSyntaxException(String message, String input, int cursor) {
		super(message, null, false, false);
		this.input = input;
		this.cursor = cursor;
	}

	/** The message, and for a parse error the input up to where it went wrong. */
	@Override
	public String getMessage() {
		if(input == null) return super.getMessage();
		return super.getMessage() + " at position " + cursor + ": " + input.substring(0, Math.min(cursor, input.length())) + "<--[HERE]";
	}
}
