/*
 * A slider between a least and a most value, whole or not: a click or a drag puts the handle under
 * the mouse (4 pixels in from each end). getValue is the handle's position, 0 to 1; the message is
 * "label: value", the value shown through the unit formatter where there is one.
 */
package telrero.reterraforged.client.gui.widget;

import java.util.Locale;
import java.util.function.DoubleConsumer;
import java.util.function.Function;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public class Slider extends AbstractWidget {
	private final Component label;
	private final double min, max;
	private final boolean whole;
	@Nullable
	private final Function<String, Component> unit;
	private final DoubleConsumer onChange;
	private double position;

	public Slider(int width, Component label, double min, double max, boolean whole, double value, @Nullable Function<String, Component> unit, DoubleConsumer onChange) {
		super(0, 0, width, 20, label);
		this.label = label;
		this.min = min;
		this.max = max;
		this.whole = whole;
		this.unit = unit;
		this.onChange = onChange;
		this.position = (Math.min(max, Math.max(min, value)) - min) / (max - min);
		updateMessage();
	}

	/** The handle's position, 0 at the least value and 1 at the most. */
	public double getValue() {
		return this.position;
	}

	/** The value the handle stands for. */
	public double value() {
		double value = this.min + this.position * (this.max - this.min);
		return this.whole ? Math.round(value) : value;
	}

	/** Moves the handle to the value without telling the listener. */
	public void setSliderValue(double value) {
		this.position = (Math.min(this.max, Math.max(this.min, value)) - this.min) / (this.max - this.min);
		updateMessage();
	}

	private void updateMessage() {
		double value = value();
		String text = this.whole ? String.valueOf((long) value) : String.format(Locale.ROOT, "%.2f", value);
		setMessage(CommonComponents.optionNameValue(this.label, this.unit != null ? this.unit.apply(text) : Component.literal(text)));
	}

	private void moveTo(double mouseX) {
		this.position = Math.min(1, Math.max(0, (mouseX - (getX() + 4)) / (getWidth() - 8)));
		updateMessage();
		this.onChange.accept(value());
	}

	@Override
	public void onClick(MouseButtonEvent event, boolean doubleClick) {
		moveTo(event.x());
	}

	@Override
	protected void onDrag(MouseButtonEvent event, double dragX, double dragY) {
		moveTo(event.x());
	}

	@Override
	protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		graphics.fill(getX(), getY(), getRight(), getBottom(), 0xFF3A3A3A);
		int handle = getX() + (int) (this.position * (getWidth() - 8));
		graphics.fill(handle, getY(), handle + 8, getBottom(), 0xFFC0C0C0);
		graphics.textRendererForWidget(this, GuiGraphicsExtractor.HoveredTextEffects.NONE).centered(getMessage(), getX(), getY(), getRight(), getBottom(), 0xFFFFFFFF);
	}
}
