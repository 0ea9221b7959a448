/* Stand-in for Minecraft's CycleButton: a button that steps through its values on each press, labelled "caption: value". */
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * A button labelled caption: value that steps to its next value on each press and passes the new
 * value to the callback.
 */
public class CycleButton<T> extends Button {
	private final Component caption;
	private final List<T> values;
	private final Function<T, Component> text;
	private final Function<T, Tooltip> tooltip;
	private final OnValueChange<T> onValueChange;
	private T value;

	private CycleButton(int x, int y, int width, int height, Component caption, Builder<T> builder, OnValueChange<T> onValueChange) {
		super(x, y, width, height, caption, button -> {}, Supplier::get);
		this.caption = caption;
		this.values = builder.values;
		this.text = builder.text;
		this.tooltip = builder.tooltip;
		this.onValueChange = onValueChange;
		setValue(builder.initial);
	}

	public static Builder<Boolean> booleanBuilder(Component on, Component off, boolean initial) {
		return new Builder<>(value -> value ? on : off, List.of(true, false), initial);
	}

	public static <T> Builder<T> builder(Function<T, Component> text, List<T> values, T initial) {
		return new Builder<>(text, values, initial);
	}

	@Override
	public void onPress(InputWithModifiers input) {
		// The input is ignored, so it always steps forward; the game's CycleButton steps back
		// while Shift is held.
		setValue(values.get((values.indexOf(value) + 1) % values.size()));
		onValueChange.onValueChange(this, value);
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
		setMessage(CommonComponents.optionNameValue(caption, text.apply(value)));
		if(tooltip != null) setTooltip(tooltip.apply(value));
	}

	public interface OnValueChange<T> {
		void onValueChange(CycleButton<T> button, T value);
	}

	public static class Builder<T> {
		private final Function<T, Component> text;
		private final List<T> values;
		private final T initial;
		private Function<T, Tooltip> tooltip;

		Builder(Function<T, Component> text, List<T> values, T initial) {
			this.text = text;
			this.values = values;
			this.initial = initial;
		}

		public Builder<T> withTooltip(Function<T, Tooltip> tooltip) {
			this.tooltip = tooltip;
			return this;
		}

		public CycleButton<T> create(int x, int y, int width, int height, Component caption, OnValueChange<T> onValueChange) {
			return new CycleButton<>(x, y, width, height, caption, this, onValueChange);
		}
	}
}
