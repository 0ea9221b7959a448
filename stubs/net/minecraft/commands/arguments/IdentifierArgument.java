/* Stand-in for Minecraft's IdentifierArgument: a command argument naming an identifier, "path" or "namespace:path". */
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.resources.Identifier;

public class IdentifierArgument implements ArgumentType<Identifier> {

	public static IdentifierArgument id() {
		return new IdentifierArgument();
	}

	public static Identifier getId(CommandContext<?> context, String name) {
		return context.getArgument(name, Identifier.class);
	}

	/** Reads up to the next space; the text must be a valid identifier. */
	@Override
	public Identifier parse(StringReader reader) throws CommandSyntaxException {
		int start = reader.getCursor();
		while (reader.canRead() && reader.peek() != ' ') {
			reader.skip();
		}
		String text = reader.getString().substring(start, reader.getCursor());
		Identifier id = Identifier.tryParse(text);
		if (id == null) {
			reader.setCursor(start);
			throw new CommandSyntaxException("Invalid identifier: " + text, reader);
		}
		return id;
	}
}
