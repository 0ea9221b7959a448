/* Stand-in for Minecraft's ActiveTextCollector: where a widget puts its label, here straight onto the graphics. */
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class ActiveTextCollector {
	private final GuiGraphicsExtractor graphics;
	private final Font font;

	ActiveTextCollector(GuiGraphicsExtractor graphics, Font font) {
		this.graphics = graphics;
		this.font = font;
	}

	/** The text centred in the box. */
	public void centered(Component text, int left, int top, int right, int bottom, int color) {
		String shown = text.getString();
		graphics.text(font, FormattedCharSequence.forward(shown), (left + right - font.width(shown)) / 2, (top + bottom - font.lineHeight) / 2 + 1, color);
	}

}
