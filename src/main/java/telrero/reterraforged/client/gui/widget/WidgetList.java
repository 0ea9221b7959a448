/*
 * A scrolling list of widgets, one a row: each row's widget is placed by the list's scroll, drawn
 * only while its row is inside the list, and takes the input events there; the mouse wheel
 * scrolls the list. One row may be selected.
 */
package telrero.reterraforged.client.gui.widget;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * Keeps two separate states: the selected entry, which is only drawn as an outline, and the
 * focused listener, which is set when a row takes a click; selecting a row does not focus it, and
 * clicking a row does not select it.
 */
public class WidgetList<T extends AbstractWidget> extends AbstractWidget implements ContainerEventHandler {
	/**
	 * Row pitch in pixels; the first row starts 4 pixels below the list's top, and the same 4
	 * pixels are counted again in the scroll limit and in reveal.
	 */
	public static final int ROW = 24;

	private final List<Entry<T>> entries = new ArrayList<>();
	@Nullable
	private Entry<T> selected;
	@Nullable
	private GuiEventListener focused;
	/**
	 * Pixels scrolled down from the top; setScroll keeps it between 0 and the rows' overflow.
	 */
	private double scroll;

	public WidgetList(int x, int y, int width, int height) {
		super(x, y, width, height, Component.empty());
	}

	public T add(T widget) {
		this.entries.add(new Entry<>(widget));
		// Positions the new widget at once, so it has its row's coordinates before the next draw
		// or click.
		place();
		return widget;
	}

	public void clear() {
		this.entries.clear();
		this.selected = null;
		// setScroll(0) also re-places whatever rows remain, which here are none.
		setScroll(0);
	}

	@Override
	public List<Entry<T>> children() {
		return this.entries;
	}

	public void setSelected(@Nullable Entry<?> entry) {
		// Matches by identity against this list's own entries, so null, or an entry from another
		// list, clears the selection.
		this.selected = this.entries.stream().filter(e -> e == entry).findFirst().orElse(null);
	}

	@Nullable
	public Entry<T> getSelected() {
		return this.selected;
	}

	public double getScroll() {
		return this.scroll;
	}

	public void setScroll(double scroll) {
		// The limit is the rows' height plus the 4-pixel margin, minus the view: with 10 rows and
		// a height of 100 it is 10*24+4-100 = 144; when the rows fit, the limit is 0.
		this.scroll = Math.max(0, Math.min(scroll, Math.max(0, this.entries.size() * ROW + 4 - getHeight())));
		place();
	}

	/** Scrolls the list just so far that the widget's row is inside it. */
	public void reveal(T widget) {
		for (int i = 0; i < this.entries.size(); i++) {
			// Scans every entry without stopping, so a widget added twice is revealed for each of
			// its rows in turn.
			if (this.entries.get(i).getWidget() == widget) {
				double top = i * ROW;
				// Example with height 100 and scroll 0: row 5 has top 120, and 120+24+4 = 148 >
				// 100, so the scroll becomes 48.
				if (top < this.scroll)
					setScroll(top);
				else if (top + ROW + 4 > this.scroll + getHeight())
					setScroll(top + ROW + 4 - getHeight());
			}
		}
	}

	private void place() {
		for (int i = 0; i < this.entries.size(); i++) {
			T widget = this.entries.get(i).getWidget();
			// Centres each widget across the list's width; integer division drops an odd pixel.
			widget.setX(getX() + (getWidth() - widget.getWidth()) / 2);
			// The scroll is cut to whole pixels, so every row moves by the same amount.
			widget.setY(getY() + 4 + i * ROW - (int) this.scroll);
		}
	}

	private boolean inside(AbstractWidget widget) {
		// A row counts only when its whole widget is inside the list, so a row cut by an edge is
		// neither drawn nor clickable.
		return widget.getY() >= getY() && widget.getBottom() <= getBottom();
	}

	@Override
	protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		// Re-places the rows from the current position and scroll, so that moving the list itself
		// carries its rows along.
		place();
		graphics.fill(getX(), getY(), getRight(), getBottom(), 0x80000000);
		for (Entry<T> entry : this.entries) {
			if (inside(entry.getWidget())) {
				if (entry == this.selected)
					graphics.outline(entry.getWidget().getX() - 2, entry.getWidget().getY() - 2, entry.getWidget().getWidth() + 4, entry.getWidget().getHeight() + 4, 0xFFFFFFFF);
				entry.getWidget().extractRenderState(graphics, mouseX, mouseY, partialTick);
			}
		}
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		// Places the rows first, so the hit test below sees the same positions that were drawn.
		place();
		if (!isMouseOver(event.x(), event.y()))
			return false;
		for (Entry<T> entry : this.entries) {
			if (inside(entry.getWidget()) && entry.mouseClicked(event, doubleClick)) {
				// Only one row's widget stays focused: the row that previously had focus loses it
				// when another row takes the click.
				if (this.focused instanceof Entry<?> previous && previous != entry)
					previous.getWidget().setFocused(false);
				this.focused = entry;
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
		// Each wheel notch scrolls one row, and a positive scrollY moves toward the top; setScroll
		// already clamps the value and places the rows.
		setScroll(this.scroll - scrollY * ROW);
		place();
		return true;
	}

	@Override
	public boolean mouseReleased(MouseButtonEvent event) {
		// Uses the container's default handling instead of AbstractWidget's, so the release goes
		// through the child listeners.
		return ContainerEventHandler.super.mouseReleased(event);
	}

	@Override
	public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
		return ContainerEventHandler.super.mouseDragged(event, dragX, dragY);
	}

	@Nullable
	@Override
	public GuiEventListener getFocused() {
		return this.focused;
	}

	@Override
	public void setFocused(@Nullable GuiEventListener focused) {
		this.focused = focused;
	}

	/** A row: its widget. */
	public static class Entry<T extends AbstractWidget> implements ContainerEventHandler {
		/**
		 * Wrapping the widget as a one-child container lets the row route events to its widget
		 * through ContainerEventHandler's defaults.
		 */
		private final T widget;
		@Nullable
		private GuiEventListener focused;

		Entry(T widget) {
			this.widget = widget;
		}

		public T getWidget() {
			return this.widget;
		}

		@Override
		public List<T> children() {
			// A fresh one-element list is built on every call.
			return List.of(this.widget);
		}

		@Nullable
		@Override
		public GuiEventListener getFocused() {
			return this.focused;
		}

		@Override
		public void setFocused(@Nullable GuiEventListener focused) {
			this.focused = focused;
		}
	}
}
