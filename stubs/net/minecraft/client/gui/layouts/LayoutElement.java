/* Stand-in for Minecraft's LayoutElement: something a layout places, with its box. */
package net.minecraft.client.gui.layouts;

public interface LayoutElement {
	void setX(int x);

	void setY(int y);

	int getX();

	int getY();

	int getWidth();

	int getHeight();
}
