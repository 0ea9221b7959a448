/* Stand-in for Brigadier's CommandSyntaxException: a command that could not be parsed or run. */
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.StringReader;

public class CommandSyntaxException extends Exception {
	private final String input;
	private final int cursor;

	public CommandSyntaxException(String message, StringReader reader) {
		super(message, null, false, false);
		this.input = reader.getString();
		this.cursor = reader.getCursor();
	}

	/** The message, and the input up to where it went wrong. */
	@Override
	public String getMessage() {
		return super.getMessage() + " at position " + cursor + ": " + input.substring(0, Math.min(cursor, input.length())) + "<--[HERE]";
	}
}
