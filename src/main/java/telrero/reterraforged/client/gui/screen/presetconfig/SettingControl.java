/*
 * Base class for the state behind each preset setting's widget. A subclass supplies the widget,
 * value, text and a restorable state. This class builds the widget's tooltip from the explanation
 * and an optional default-value line, and runs the listener when the subclass calls changed. A
 * static weak map links each widget to its control. attach must run before of can find a control;
 * a control with no other holder may be collected, and of then returns null.
 */
package telrero.reterraforged.client.gui.screen.presetconfig;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.jetbrains.annotations.Nullable;

/**
 * The state the preset configuration screen keeps behind a setting's widget:
 * its value, tooltip, default-value text and change listener.
 * <p>
 * The class is also the registry behind {@link #of}: {@link #attach} hangs a
 * control on its widget, and {@link #of} reads it back.
 */
abstract class SettingControl {

	/** Translation key of the default-value line in tooltips. */
	static final String DEFAULT_TOOLTIP = "reterraforged.gui.setting.default";

	/**
	 * The controls by their widget. Weak keys and values let widgets and
	 * controls be collected once nothing else holds them.
	 */
	private static final Map<AbstractWidget, WeakReference<SettingControl>> CONTROLS = new WeakHashMap<>();

	/** The setting this field edits. */
	final String key;
	/** Explains what this setting does. */
	@Nullable
	private Component tooltip;
	/** The default value's text shown in the tooltip, if any. */
	@Nullable
	private Component defaultText;
	/** Notified when the value changes. */
	@Nullable
	private Runnable listener;

	SettingControl(String key) {
		this.key = key;
	}

	static void attach(AbstractWidget widget, SettingControl control) {
		// Attaching again to the same widget replaces the earlier control.
		CONTROLS.put(widget, new WeakReference<>(control));
	}

	/** The control attached to a widget, if it is still around. */
	@Nullable
	static SettingControl of(AbstractWidget widget) {
		WeakReference<SettingControl> control = CONTROLS.get(widget);
		return control != null ? control.get() : null;
	}

	/** The widget the value is edited through. */
	abstract AbstractWidget widget();

	/** A sketch of the current value, for restoring or comparing it. */
	abstract Object state();

	/** The value as text. */
	abstract Component valueText();

	/** The current value. */
	abstract Object value();

	/** Puts the widget back to a previous {@link #state}. */
	abstract void restore(Object state);

	final DefaultValue snapshot() {
		// Captures the current value in all three forms, for example so it can be shown later as a
		// default.
		return new DefaultValue(state(), this.valueText(), this.value());
	}

	/** The value moved; notifies the listener. */
	final void changed() {
		if (this.listener != null)
			this.listener.run();
	}

	final void setListener(@Nullable Runnable listener) {
		this.listener = listener;
	}

	/**
	 * Sets what the setting explains and returns the widget's new tooltip,
	 * including the default-value line if one is set.
	 */
	@Nullable
	final Tooltip tooltip(@Nullable Component tooltip) {
		// Only returns the tooltip; the caller must set it on the widget.
		this.tooltip = tooltip;

		return this.build();
	}

	/**
	 * Sets or clears the default value's text for the tooltip; rebuilds the
	 * widget tooltip on change.
	 */
	final void setDefaultText(@Nullable Component defaultText) {
		// The comparison is by identity, so an equal but different Component still rebuilds the
		// tooltip.
		if (this.defaultText != defaultText) {
			this.defaultText = defaultText;
			this.widget().setTooltip(this.build());
		}
	}

	@Nullable
	private Tooltip build() {
		// Without a default line the tooltip is just the explanation, or none at all when that is
		// null too.
		if (this.defaultText == null)
			return this.tooltip != null ? Tooltip.create(this.tooltip) : null;

		// A blank line separates the explanation from the gray default line.
		MutableComponent text = Component.empty();
		if (this.tooltip != null)
			text.append(this.tooltip).append("\n\n");
		// The default text is the translation's argument and is shown in gray.
		text.append(Component.translatable(DEFAULT_TOOLTIP, this.defaultText).withStyle(ChatFormatting.GRAY));

		return Tooltip.create(text);
	}

	/** A value in its widget-state, text and value forms. */
	record DefaultValue(Object state, Component text, Object value) {
	}

}
