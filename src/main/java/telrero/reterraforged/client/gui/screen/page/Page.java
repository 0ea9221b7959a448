/*
 * One page of a LinkedPageScreen: it puts its widgets on the screen each time the screen is laid
 * out, draws what it draws beside them, and keeps its list's scroll across page changes.
 */
package telrero.reterraforged.client.gui.screen.page;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public abstract class Page {
	protected double scroll;

	/** The page's title, shown at the top of the screen. */
	public abstract Component title();

	/** Adds the page's widgets to the screen for its size. */
	public abstract void init(LinkedPageScreen screen);

	/** Draws what the page draws besides its widgets. */
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
	}

	/** The page is left: its list's scroll is kept. */
	public void close() {
	}

	public double getScroll() {
		return this.scroll;
	}
}
