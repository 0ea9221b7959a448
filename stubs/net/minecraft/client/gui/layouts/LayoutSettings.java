/* Stand-in for Minecraft's LayoutSettings: how a child sits in its cell of a layout. */
package net.minecraft.client.gui.layouts;

public class LayoutSettings {
	boolean centerHorizontally;

	public LayoutSettings alignHorizontallyCenter() {
		centerHorizontally = true;
		return this;
	}
}
