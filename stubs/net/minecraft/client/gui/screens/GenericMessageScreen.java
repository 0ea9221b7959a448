/* Stand-in for Minecraft's GenericMessageScreen: a screen that shows one message while something is done. */
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * A screen that draws its title centred; Escape does nothing, since onClose is empty.
 */
public class GenericMessageScreen extends Screen {
	public GenericMessageScreen(Component message) {
		super(message);
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		super.extractRenderState(graphics, mouseX, mouseY, partialTick);
		String text = title.getString();
		graphics.text(font, FormattedCharSequence.forward(text), (width - font.width(text)) / 2, height / 2 - 4, 0xFFFFFFFF);
	}

	@Override
	public void onClose() {}
}
