/*
 * Stand-in for Brigadier's CommandDispatcher: holds the registered command trees and runs a typed
 * command by walking them word by word.
 */
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
	private final Map<String, LiteralArgumentBuilder<S>> roots = new LinkedHashMap<>();

	public void register(LiteralArgumentBuilder<S> command) {
		// A second registration of the same literal replaces the earlier tree here, where
		// Brigadier merges the two nodes' children.
		roots.put(command.getLiteral(), command);
	}

	public int execute(String input, S source) throws CommandSyntaxException {
		StringReader reader = new StringReader(input);
		Map<String, Object> arguments = new HashMap<>();
		Iterable<? extends ArgumentBuilder<S, ?>> children = roots.values();
		ArgumentBuilder<S, ?> node = null;
		while(reader.canRead()) {
			if(node != null) {
				if(reader.peek() != ' ') throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", reader);
				reader.skip();
			}
			ArgumentBuilder<S, ?> next = null;
			CommandSyntaxException error = null;
			// Children are tried in the order they were added and the first that parses wins,
			// unlike Brigadier, which prefers a literal matching the word over argument nodes.
			for(ArgumentBuilder<S, ?> child : children) {
				if(!child.canUse(source)) continue;
				int start = reader.getCursor();
				try {
					if(child.parse(reader, arguments)) {
						next = child;
						break;
					}
				} catch(CommandSyntaxException e) {
					reader.setCursor(start);
					error = e;
				}
			}
			if(next == null) {
				if(error != null) throw error;
				throw new CommandSyntaxException(node == null ? "Unknown command" : "Incorrect argument for command", reader);
			}
			node = next;
			children = node.getChildren();
		}
		if(node == null || node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command", reader);
		return node.getCommand().run(new CommandContext<>(source, arguments));
	}
}
