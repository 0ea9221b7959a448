/* Stand-in for Minecraft's Button: a widget that is pressed by a click or by Enter, drawn as a box with its message centred. */
package net.minecraft.client.gui.components;

import java.util.function.Supplier;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.ActiveTextCollector;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class Button extends AbstractWidget {
	protected final OnPress onPress;

	protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration narration) {
		super(x, y, width, height, message);
		this.onPress = onPress;
	}

	public static Builder builder(Component message, OnPress onPress) {
		return new Builder(message, onPress);
	}

	public void onPress(InputWithModifiers input) {
		onPress.onPress(this);
	}

	@Override
	public void onClick(MouseButtonEvent event, boolean doubleClick) {
		onPress(event);
	}

	@Override
	public boolean keyPressed(KeyEvent event) {
		// Only Enter presses the button; Minecraft's button also takes Space and keypad Enter and
		// plays its click sound.
		if(!active || !visible || event.key() != InputConstants.KEY_ENTER) return false;
		onPress(event);
		return true;
	}

	@Override
	protected final void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		extractContents(graphics, mouseX, mouseY, partialTick);
	}

	protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		extractDefaultSprite(graphics);
		extractDefaultLabel(graphics.textRendererForWidget(this, GuiGraphicsExtractor.HoveredTextEffects.NONE));
	}

	protected void extractDefaultSprite(GuiGraphicsExtractor graphics) {
		// Minecraft draws the button's sprite for its normal, disabled or hovered state; this stub
		// fills a flat box and has no hovered look.
		graphics.fill(getX(), getY(), getRight(), getBottom(), active ? 0xFF6F6F6F : 0xFF2C2C2C);
		graphics.outline(getX(), getY(), getWidth(), getHeight(), isFocused() ? 0xFFFFFFFF : 0xFF000000);
	}

	protected void extractDefaultLabel(ActiveTextCollector text) {
		text.centered(getMessage(), getX(), getY(), getRight(), getBottom(), active ? 0xFFFFFFFF : 0xFFA0A0A0);
	}

	public interface OnPress {
		void onPress(Button button);
	}

	public interface CreateNarration {
		MutableComponent createNarrationMessage(Supplier<MutableComponent> message);
	}

	public static class Builder {
		private final Component message;
		private final OnPress onPress;
		private int x, y, width = 150, height = 20;
		private Tooltip tooltip;

		Builder(Component message, OnPress onPress) {
			this.message = message;
			this.onPress = onPress;
		}

		public Builder bounds(int x, int y, int width, int height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			return this;
		}

		public Builder width(int width) {
			this.width = width;
			return this;
		}

		public Builder tooltip(Tooltip tooltip) {
			this.tooltip = tooltip;
			return this;
		}

		public Button build() {
			Button button = new Button(x, y, width, height, message, onPress, Supplier::get);
			button.setTooltip(tooltip);
			return button;
		}
	}
}
