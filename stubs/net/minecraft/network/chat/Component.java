/* Stand-in for Minecraft's Component: a chat text, plain strings only; a translation shows its fallback. */
package net.minecraft.network.chat;

public interface Component {

	String getString();

	static MutableComponent literal(String text) {
		return new MutableComponent(text);
	}

	/** A translated text; no translations are loaded here, so its key. */
	static MutableComponent translatable(String key) {
		return new MutableComponent(key);
	}

	/** A translated text; no translations are loaded here, so the fallback with the arguments put in. */
	static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
		return new MutableComponent(String.format(fallback, args));
	}
}
