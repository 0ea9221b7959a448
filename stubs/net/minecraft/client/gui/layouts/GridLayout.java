/*
 * Stand-in for Minecraft's GridLayout: children in rows and columns; arrangeElements puts each row
 * below the one before, a column as wide as its widest child, 4 pixels between rows and columns.
 */
package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Places children in a grid sized by its largest children; positions are only set by
 * arrangeElements, so call it after moving the origin.
 */
public class GridLayout implements LayoutElement {
	private record Cell(LayoutElement child, int row, int column, LayoutSettings settings) {}

	private final List<Cell> cells = new ArrayList<>();
	private int x, y, width, height;

	public LayoutSettings newCellSettings() {
		return new LayoutSettings();
	}

	public <T extends LayoutElement> T addChild(T child, int row, int column, LayoutSettings settings) {
		cells.add(new Cell(child, row, column, settings));
		return child;
	}

	public void visitChildren(Consumer<LayoutElement> visitor) {
		cells.forEach(cell -> visitor.accept(cell.child()));
	}

	public void arrangeElements() {
		int rows = cells.stream().mapToInt(Cell::row).max().orElse(-1) + 1;
		int columns = cells.stream().mapToInt(Cell::column).max().orElse(-1) + 1;
		int[] widths = new int[columns], heights = new int[rows];
		for(Cell cell : cells) {
			widths[cell.column()] = Math.max(widths[cell.column()], cell.child().getWidth());
			heights[cell.row()] = Math.max(heights[cell.row()], cell.child().getHeight());
		}
		for(Cell cell : cells) {
			int left = x, top = y;
			// The gaps are a fixed 4 pixels; the game's GridLayout has none by default.
			for(int c = 0; c < cell.column(); c++) left += widths[c] + 4;
			for(int r = 0; r < cell.row(); r++) top += heights[r] + 4;
			cell.child().setX(cell.settings().centerHorizontally ? left + (widths[cell.column()] - cell.child().getWidth()) / 2 : left);
			cell.child().setY(top);
		}
		width = 0;
		for(int w : widths) width += w + 4;
		height = 0;
		for(int h : heights) height += h + 4;
	}

	@Override
	public void setX(int x) {
		this.x = x;
	}

	@Override
	public void setY(int y) {
		this.y = y;
	}

	@Override
	public int getX() {
		return x;
	}

	@Override
	public int getY() {
		return y;
	}

	@Override
	public int getWidth() {
		return Math.max(0, width - 4);
	}

	@Override
	public int getHeight() {
		return Math.max(0, height - 4);
	}
}
