/* A row of text in a list of settings, such as the heading of a group; it takes no input. */
package telrero.reterraforged.client.gui.widget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Label extends AbstractWidget {

	public Label(int width, int height, Component message) {
		super(0, 0, width, height, message);
		this.active = false;
	}

	@Override
	protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		graphics.text(Minecraft.getInstance().font, FormattedCharSequence.forward(getMessage().getString()), getX(), getY() + (getHeight() - 8) / 2, 0xFFFFFF55);
	}
}
