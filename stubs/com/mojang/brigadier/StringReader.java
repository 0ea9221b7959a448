/* Stand-in for Brigadier's StringReader: a cursor over the typed command. */
package com.mojang.brigadier;

public class StringReader {
	private final String string;
	private int cursor;

	public StringReader(String string) {
		this.string = string;
	}

	public String getString() {
		return string;
	}

	public int getCursor() {
		return cursor;
	}

	public void setCursor(int cursor) {
		this.cursor = cursor;
	}

	public boolean canRead() {
		return cursor < string.length();
	}

	public char peek() {
		return string.charAt(cursor);
	}

	public void skip() {
		cursor++;
	}

	/** The text up to the next space, the cursor left on that space. */
	public String readUnquotedString() {
		int start = cursor;
		while(canRead() && peek() != ' ') cursor++;
		return string.substring(start, cursor);
	}

	public String getRemaining() {
		return string.substring(cursor);
	}
}
