/*
 * Holds the arithmetic behind the screen's numeric inputs: clamping a value into a range and
 * snapping a value to a multiple of a step in the direction it moved.
 */
package telrero.reterraforged.client.gui.screen.presetconfig;

/**
 * The numeric rules behind the preset configuration screen's inputs, kept apart
 * from their widgets. Pure Java, no Minecraft types.
 */
final class SliderLimits {

	private SliderLimits() {
	}

	/**
	 * Clamps {@code value} into {@code [low, high]}; an inverted range
	 * (low > high) returns the value unchanged instead of throwing.
	 */
	static double between(double value, double low, double high) {
		// For example, between(12, 0, 10) gives 10, and between(12, 10, 0) gives 12 unchanged.
		return low > high ? value : Math.max(low, Math.min(high, value));
	}

	/**
	 * Rounds {@code to} to a multiple of {@code step}: up when it is above
	 * {@code from}, down otherwise.
	 */
	static int stepTowards(double to, double from, int step) {
		double stepped = to / step;

		// For example, a step of 5 and to = 7.2 give 10 when from = 5 (moving up), and 5 when from
		// = 9 (moving down).
		return (int) (to > from ? Math.ceil(stepped) : Math.floor(stepped)) * step;
	}

}
