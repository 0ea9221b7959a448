/*
 * Draws a 2-pixel coloured bar with a 1-pixel black border, 6 pixels left of the widget and inset
 * 2 pixels top and bottom.
 */
package telrero.reterraforged.client.gui.widget;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;

/** An outlined stripe drawn just left of a widget to mark it. */
public final class ChangeMarker {

	private static final int COLOR = 0xffffaa00;
	private static final int OUTLINE = 0xff000000;

	private ChangeMarker() {
	}

	public static void extractRenderState(GuiGraphicsExtractor guiGraphics, AbstractWidget widget) {
		int x = widget.getX() - 6;
		int top = widget.getY() + 2;
		int bottom = widget.getY() + widget.getHeight() - 2;
		// The border is filled first so that the coloured fill covers all but its edge.
		guiGraphics.fill(x - 1, top - 1, x + 3, bottom + 1, OUTLINE);
		guiGraphics.fill(x, top, x + 2, bottom, COLOR);
	}
}
