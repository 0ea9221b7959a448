/* Stand-in for Minecraft's GuiEventListener: a part of a screen that takes the input events; by default none. */
package net.minecraft.client.gui.components.events;

import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

/**
 * Input callbacks that by default ignore every event and report it unhandled.
 */
public interface GuiEventListener {
	default void mouseMoved(double x, double y) {}

	default boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		return false;
	}

	default boolean mouseReleased(MouseButtonEvent event) {
		return false;
	}

	default boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
		return false;
	}

	default boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
		return false;
	}

	default boolean keyPressed(KeyEvent event) {
		return false;
	}

	default boolean charTyped(CharacterEvent event) {
		return false;
	}

	default boolean isMouseOver(double x, double y) {
		return false;
	}

	default void setFocused(boolean focused) {}
}
