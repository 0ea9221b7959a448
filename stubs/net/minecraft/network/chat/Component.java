/* Stand-in for Minecraft's Component: a chat text, its contents (plain or translated) then the texts appended to it. */
package net.minecraft.network.chat;

import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component {

	/** What this text itself holds, before the texts appended to it. */
	ComponentContents getContents();

	String getString();

	static MutableComponent literal(String text) {
		return new MutableComponent(new PlainTextContents(text));
	}

	static MutableComponent empty() {
		return literal("");
	}

	/** A text translated by the language's entry for the key, with the arguments put in. */
	static MutableComponent translatable(String key, Object... args) {
		return new MutableComponent(new TranslatableContents(key, null, args));
	}

	/** A translated text; the fallback where the language lacks the key. */
	static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
		return new MutableComponent(new TranslatableContents(key, fallback, args));
	}
}
