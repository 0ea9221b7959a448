/* Stand-in for Minecraft's StringWidget: a line of text, centred in its box; clicks pass through it. */
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class StringWidget extends AbstractWidget {
	private final Font font;

	public StringWidget(int width, int height, Component message, Font font) {
		super(0, 0, width, height, message);
		this.font = font;
		this.active = false;
	}

	@Override
	protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		String text = getMessage().getString();
		graphics.text(font, FormattedCharSequence.forward(text), getX() + (getWidth() - font.width(text)) / 2, getY(), 0xFFFFFFFF);
	}
}
