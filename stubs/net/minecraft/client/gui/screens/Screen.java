/*
 * Stand-in for Minecraft's Screen: a titled page of widgets that takes the input events (Escape
 * closes it) and draws its background, its widgets and, after all the screen draws, the tooltip of
 * the widget under the mouse (in its containers too).
 */
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public abstract class Screen implements ContainerEventHandler {
	protected final Component title;
	protected Minecraft minecraft;
	protected Font font;
	public int width, height;
	private final List<GuiEventListener> children = new ArrayList<>();
	private final List<AbstractWidget> renderables = new ArrayList<>();
	private GuiEventListener focused;

	protected Screen(Component title) {
		this.title = title;
	}

	public Component getTitle() {
		return title;
	}

	/** Lays the screen out anew for the size. */
	public final void init(int width, int height) {
		this.minecraft = Minecraft.getInstance();
		this.font = minecraft.font;
		this.width = width;
		this.height = height;
		clearWidgets();
		init();
	}

	protected void init() {}

	protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
		renderables.add(widget);
		children.add(widget);
		return widget;
	}

	protected void removeWidget(AbstractWidget widget) {
		renderables.remove(widget);
		children.remove(widget);
		if(focused == widget) focused = null;
	}

	protected void clearWidgets() {
		renderables.clear();
		children.clear();
		focused = null;
	}

	@Override
	public List<? extends GuiEventListener> children() {
		return children;
	}

	@Override
	public GuiEventListener getFocused() {
		return focused;
	}

	@Override
	public void setFocused(GuiEventListener focused) {
		this.focused = focused;
	}

	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		graphics.fill(0, 0, width, height, 0xFF202020);
		for(AbstractWidget widget : List.copyOf(renderables)) widget.extractRenderState(graphics, mouseX, mouseY, partialTick);
	}

	/** The tooltip of the widget under the mouse, drawn after all that the screen draws, as the game defers it. */
	public void extractTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
		hovered(this, mouseX, mouseY).ifPresent(widget -> {
			List<FormattedCharSequence> lines = font.split(widget.getTooltip().message(), 200);
			int x = Math.min(mouseX + 12, width - 208), y = Math.min(mouseY + 12, height - lines.size() * 10 - 8);
			graphics.fill(x, y, x + 208, y + lines.size() * 10 + 8, 0xF0100010);
			graphics.outline(x, y, 208, lines.size() * 10 + 8, 0xFF5000FF);
			for(int i = 0; i < lines.size(); i++) graphics.text(font, lines.get(i), x + 4, y + 4 + i * 10, 0xFFFFFFFF);
		});
	}

	/** The widget with a tooltip under the point, in this container or the containers in it. */
	private static Optional<AbstractWidget> hovered(ContainerEventHandler container, int mouseX, int mouseY) {
		for(GuiEventListener child : container.children()) {
			if(child instanceof AbstractWidget widget && widget.visible && widget.getTooltip() != null && widget.isMouseOver(mouseX, mouseY)) return Optional.of(widget);
			if(child instanceof ContainerEventHandler inner && hovered(inner, mouseX, mouseY).orElse(null) instanceof AbstractWidget widget) return Optional.of(widget);
		}
		return Optional.empty();
	}

	public void tick() {}

	@Override
	public boolean keyPressed(KeyEvent event) {
		if(event.key() == InputConstants.KEY_ESCAPE) {
			onClose();
			return true;
		}
		return ContainerEventHandler.super.keyPressed(event);
	}

	public void onClose() {
		minecraft.gui.setScreen(null);
	}

	/** The screen is no longer shown. */
	public void removed() {}
}
