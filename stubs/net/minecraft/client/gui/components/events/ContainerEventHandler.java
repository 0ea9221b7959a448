/*
 * Stand-in for Minecraft's ContainerEventHandler: a part of a screen that hands the input events to
 * its children: a click to the first child that takes it (which gets the focus), a drag, a release,
 * a key and a character to the focused child, a scroll to the child under the mouse.
 */
package net.minecraft.client.gui.components.events;

import java.util.List;

import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

public interface ContainerEventHandler extends GuiEventListener {
	List<? extends GuiEventListener> children();

	GuiEventListener getFocused();

	void setFocused(GuiEventListener focused);

	@Override
	default boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		for(GuiEventListener child : List.copyOf(children())) {
			if(child.mouseClicked(event, doubleClick)) {
				if(getFocused() != null && getFocused() != child) getFocused().setFocused(false);
				setFocused(child);
				child.setFocused(true);
				return true;
			}
		}
		return false;
	}

	@Override
	default boolean mouseReleased(MouseButtonEvent event) {
		return getFocused() != null && getFocused().mouseReleased(event);
	}

	@Override
	default boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
		return getFocused() != null && getFocused().mouseDragged(event, dragX, dragY);
	}

	@Override
	default boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
		for(GuiEventListener child : List.copyOf(children())) {
			if(child.isMouseOver(x, y) && child.mouseScrolled(x, y, scrollX, scrollY)) return true;
		}
		return false;
	}

	@Override
	default void mouseMoved(double x, double y) {
		List.copyOf(children()).forEach(child -> child.mouseMoved(x, y));
	}

	@Override
	default boolean keyPressed(KeyEvent event) {
		return getFocused() != null && getFocused().keyPressed(event);
	}

	@Override
	default boolean charTyped(CharacterEvent event) {
		return getFocused() != null && getFocused().charTyped(event);
	}
}
