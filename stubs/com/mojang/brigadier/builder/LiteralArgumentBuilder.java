/* Stand-in for Brigadier's LiteralArgumentBuilder: a node matched by a fixed word. */
package com.mojang.brigadier.builder;

import java.util.Map;

import com.mojang.brigadier.StringReader;

/**
 * Parses its word itself; in Brigadier only the built LiteralCommandNode parses.
 */
public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
	private final String literal;

	protected LiteralArgumentBuilder(String literal) {
		this.literal = literal;
	}

	public static <S> LiteralArgumentBuilder<S> literal(String name) {
		return new LiteralArgumentBuilder<>(name);
	}

	public String getLiteral() {
		return literal;
	}

	@Override
	protected LiteralArgumentBuilder<S> getThis() {
		return this;
	}

	@Override
	public boolean parse(StringReader reader, Map<String, Object> arguments) {
		int start = reader.getCursor();
		if(reader.readUnquotedString().equals(literal)) return true;
		reader.setCursor(start);
		return false;
	}
}
