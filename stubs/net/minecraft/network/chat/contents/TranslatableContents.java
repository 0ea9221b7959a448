/* Stand-in for Minecraft's TranslatableContents: a translation key and its arguments, translated by the language. */
package net.minecraft.network.chat.contents;

import java.util.Arrays;
import java.util.IllegalFormatException;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public class TranslatableContents implements ComponentContents {
	private final String key;
	private final String fallback;
	private final Object[] args;

	public TranslatableContents(String key, String fallback, Object[] args) {
		this.key = key;
		this.fallback = fallback;
		this.args = args;
	}

	public String getKey() {
		return key;
	}

	public Object[] getArgs() {
		return args;
	}

	@Override
	public String text() {
		String format = Language.getInstance().getOrDefault(key, fallback != null ? fallback : key);
		Object[] shown = Arrays.stream(args).map(arg -> arg instanceof Component text ? text.getString() : arg).toArray();
		try {
			// String.format accepts any Java format specifier, while the game's own parser accepts
			// only %s, %n$s and %%.
			return String.format(format, shown);
		} catch(IllegalFormatException e) {
			return format;
		}
	}
}
