/* Stand-in for Minecraft's EditBox: a line of text typed into while it has the focus; Backspace takes off the last character. */
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * A one-line text field that appends typed characters and drops the last on Backspace, reporting
 * each change to the responder.
 */
public class EditBox extends AbstractWidget {
	private final Font font;
	private String value = "";
	private Consumer<String> responder;

	public EditBox(Font font, int x, int y, int width, int height, Component message) {
		super(x, y, width, height, message);
		this.font = font;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
		if(responder != null) responder.accept(value);
	}

	public void setResponder(Consumer<String> responder) {
		this.responder = responder;
	}

	@Override
	public boolean charTyped(CharacterEvent event) {
		if(!isFocused() || !active) return false;
		// Unlike the game's EditBox, there is no cursor and no 32-character default cap.
		setValue(value + Character.toString(event.codepoint()));
		return true;
	}

	@Override
	public boolean keyPressed(KeyEvent event) {
		if(!isFocused() || event.key() != InputConstants.KEY_BACKSPACE || value.isEmpty()) return false;
		setValue(value.substring(0, value.length() - 1));
		return true;
	}

	@Override
	protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		graphics.fill(getX(), getY(), getRight(), getBottom(), 0xFF000000);
		graphics.outline(getX(), getY(), getWidth(), getHeight(), isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
		boolean hint = value.isEmpty() && !isFocused();
		graphics.text(font, FormattedCharSequence.forward(hint ? getMessage().getString() : value + (isFocused() ? "_" : "")), getX() + 4, getY() + (getHeight() - 8) / 2, hint ? 0xFF707070 : 0xFFE0E0E0);
	}
}
