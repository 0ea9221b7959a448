/* Stand-in for Minecraft's I18n: the text of a translation key in the language loaded, its arguments put in. */
package net.minecraft.client.resources.language;

import net.minecraft.locale.Language;

public final class I18n {
	private I18n() {}

	public static String get(String key, Object... args) {
		return String.format(Language.getInstance().getOrDefault(key, key), args);
	}
}
