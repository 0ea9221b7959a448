/*
 * Mutates a preset in place so its values fall inside fixed ranges. clamp runs every rule in
 * PresetLimitTable.LIMITS through fix, which reads the value with the rule's getter, asks
 * Limit.fixed for a replacement and writes any replacement back with the setter, recording an "old
 * -> new" entry. Structure spacing and separation are bounded next, then all recorded changes go
 * out in one warning, and the control-point order check that follows only logs.
 */
package telrero.reterraforged.data.worldgen.preset.settings;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import telrero.reterraforged.RTFCommon;

/**
 * Pulls out-of-range preset values back into the ranges the preset screen's
 * sliders produce. NaN floats are replaced with the default preset's value.
 */
public final class PresetLimits {
	/**
	 * Upper bound for structure spacing; the separation bound is derived from the already clamped
	 * spacing.
	 */
	private static final int MAX_SPACING = 4096;

	/**
	 * A clamp rule: a named preset value with its getter and setter plus the range
	 * allowed for it. The type parameter is either Float or Integer.
	 */
	public record Limit<T extends Number>(String name, T min, T max, int step, Function<Preset, T> getter,
			BiConsumer<Preset, T> setter) {
		static Limit<Float> ofFloat(final String name, final float min, final float max,
				final Function<Preset, Float> getter, final BiConsumer<Preset, Float> setter) {
			// Float rules carry a step of 0, so fixed never snaps them to a grid.
			return new Limit<Float>(name, min, max, 0, getter, setter);
		}

		static Limit<Integer> ofInt(final String name, final int min, final int max, final int step,
				final Function<Preset, Integer> getter, final BiConsumer<Preset, Integer> setter) {
			return new Limit<Integer>(name, min, max, step, getter, setter);
		}

		/**
		 * Returns the clamped value, the default when the value is NaN, or null when
		 * the value is already valid. A step above one also snaps ints to that grid,
		 * so the result lands on a reachable slider position.
		 */
		private T fixed(final T value, final Preset defaults) {
			if (value instanceof Float f) {
				final float fixed = Float.isNaN(f)
						? this.getter.apply(defaults).floatValue()
						: Math.max(this.min.floatValue(), Math.min(this.max.floatValue(), f));
				// Both sides are unboxed floats, so an in-range value gives null and no write; for
				// example 1.5 with range 0 to 1 returns 1.0.
				return fixed == f ? null : cast(fixed);
			} else {
				final int i = (Integer) value;
				final int min = (Integer) this.min;
				final int max = (Integer) this.max;
				int fixed = Math.max(min, Math.min(max, i));
				if (this.step > 1) {
					// The rounded value is clamped again because rounding can leave the range:
					// with max 100 and step 8, 100 / 8 = 12.5 rounds to 13, giving 104, which is
					// pulled back to 100; 45 instead gives 5.625, rounded to 6, so 48.
					fixed = Math.max(min, Math.min(max, Math.round((float) fixed / this.step) * this.step));
				}
				return fixed == i ? null : cast(fixed);
			}
		}

		@SuppressWarnings("unchecked")
		private T cast(final Number value) {
			return (T) value;
		}
	}

	private PresetLimits() {
	}

	/** Every rule, in the table's order. */
	public static List<Limit<?>> all() {
		return PresetLimitTable.LIMITS;
	}

	/** The rule for the setting at the path the screen names it by (world.properties.worldHeight), or null. */
	public static Limit<?> find(final String path) {
		return PresetLimitTable.LIMITS.stream().filter(limit -> limit.name().replace("()", "").equals(path)).findFirst().orElse(null);
	}

	/** Clamps and returns the preset, logging every change made. */
	public static Preset clamp(final Preset preset) {
		// Built on every call and read only to replace NaN floats.
		final Preset defaults = Presets.makeDefault();
		final List<String> changed = new ArrayList<>();
		for (final Limit<?> limit : PresetLimitTable.LIMITS) {
			fix(limit, preset, defaults, changed);
		}

		// Structures: spacing is kept in range and separation is kept below spacing.
		preset.structures().entries.forEach((key, entry) -> {
			final int spacing = Math.max(1, Math.min(MAX_SPACING, entry.spacing));
			// Separation is bounded by the clamped spacing: spacing 10 with separation 12 becomes
			// 9, and spacing 0 becomes 1 with separation 0.
			final int separation = Math.max(0, Math.min(spacing - 1, entry.separation));
			if (spacing != entry.spacing || separation != entry.separation) {
				changed.add("structure " + key + " spacing " + entry.spacing + " separation " + entry.separation + " -> " + spacing + " " + separation);
				entry.spacing = spacing;
				entry.separation = separation;
			}
		});

		if (!changed.isEmpty()) {
			RTFCommon.LOGGER.warn("[ReTerraForged] preset values outside the preset screen's ranges were changed: {}", changed);
		}

		/*
		 * Control points that are out of order are only reported, not changed.
		 */
		final WorldSettings.ControlPoints points = preset.world().controlPoints;
		// Equal neighbours pass; only a strictly decreasing pair triggers this warning, and it
		// never enters the change list.
		if (points.deepOcean > points.shallowOcean || points.shallowOcean > points.beach || points.beach > points.coast || points.coast > points.inland) {
			RTFCommon.LOGGER.warn("[ReTerraForged] the preset's control points are out of order (deep ocean {}, shallow ocean {}, beach {}, coast {}, inland {}): move them on the World page for a new world", points.deepOcean, points.shallowOcean, points.beach, points.coast, points.inland);
		}

		return preset;
	}

	private static <T extends Number> void fix(final Limit<T> limit, final Preset preset, final Preset defaults, final List<String> changed) {
		final T value = limit.getter().apply(preset);
		final T fixed = limit.fixed(value, defaults);
		// Null means the value was already valid, so nothing is written or logged.
		if (fixed != null) {
			limit.setter().accept(preset, fixed);
			changed.add(limit.name() + " " + value + " -> " + fixed);
		}
	}
}
