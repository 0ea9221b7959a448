/*
 * A button labelled "name: value" whose label is rebuilt from the fixed name each time the value
 * changes, drawn with the default sprite and label.
 */
package telrero.reterraforged.client.gui.widget;

import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class ValueButton<T> extends Button {
	private final Component name;
	private T value;

	public ValueButton(int x, int y, int width, int height, Component component, Button.OnPress onPress, T initial) {
		// Supplier::get keeps the default narration unchanged.
		super(x, y, width, height, component, onPress, Supplier::get);

		this.name = component;
		// The label needs value.toString(), so the initial value, and every later value, must be
		// non-null.
		this.setValue(initial);
	}

	public void setValue(T value) {
		this.value = value;
		// The name is kept separately because setMessage replaces the label that the constructor
		// received.
		this.setMessage(CommonComponents.optionNameValue(this.name, Component.literal(this.value.toString())));
	}

	public T getValue() {
		return this.value;
	}

	@Override
	protected void extractContents(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTicks) {
		extractDefaultSprite(guiGraphics);
		extractDefaultLabel(guiGraphics.textRendererForWidget(this, GuiGraphicsExtractor.HoveredTextEffects.NONE));
	}
}
