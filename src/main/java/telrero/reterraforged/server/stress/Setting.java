/*
 * Describes one tunable preset value for stress tests: a name, boundary values, out-of-range abuse
 * values, a random generator and a setter that writes a value into a Preset. Factory methods build
 * these for floats, ints, booleans, seeds and enums, and step wraps an existing generator.
 */
package telrero.reterraforged.server.stress;

import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.util.RandomSource;

import telrero.reterraforged.data.worldgen.preset.settings.Preset;

record Setting<T>(String name, List<T> extremes, List<T> abuse, Setting.Random<T> random, BiConsumer<Preset, T> setter) {
	/**
	 * Every float setting shares these, whatever its range, so NaN and infinities are always
	 * tried.
	 */
	private static final List<Float> FLOAT_ABUSE = List.of(Float.NaN, Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY, -1.0E9F, -1.0F, 0.0F, 1.0E9F);
	private static final List<Integer> INT_ABUSE = List.of(Integer.MIN_VALUE, -1_000_000, -1, 0, 1_000_000, Integer.MAX_VALUE);

	static Setting<Float> ofFloat(String name, float min, float max, BiConsumer<Preset, Float> setter) {
		return new Setting<>(name, List.of(min, max), FLOAT_ABUSE, r -> {
			// Draws from [min, max): with min 0, max 2 and nextFloat 0.5 this yields 1.0.
			return min + r.nextFloat() * (max - min);
		}, setter);
	}

	static Setting<Integer> ofInt(String name, int min, int max, BiConsumer<Preset, Integer> setter) {
		return new Setting<>(name, List.of(min, max), INT_ABUSE, r -> {
			// The +1 makes max reachable: min 1, max 3 draws nextInt(3), giving 1 to 3.
			return min + r.nextInt(max - min + 1);
		}, setter);
	}
	
	static Setting<Boolean> ofBoolean(String name, BiConsumer<Preset, Boolean> setter) {
		return new Setting<>(name, List.of(false, true), List.of(), RandomSource::nextBoolean, setter);
	}

	static Setting<Integer> ofSeed(String name, BiConsumer<Preset, Integer> setter) {
		return new Setting<>(name, List.of(Integer.MIN_VALUE, -1, 0, Integer.MAX_VALUE), List.of(), RandomSource::nextInt, setter);
	}

	static <E> Setting<E> ofEnum(String name, E[] values, BiConsumer<Preset, E> setter) {
		return ofEnum(name, List.of(values), setter);
	}

	static <E> Setting<E> ofEnum(String name, List<E> values, BiConsumer<Preset, E> setter) {
		// Extremes hold every value, so min and max return the first and last.
		return new Setting<>(name, List.copyOf(values), List.of(), r -> values.get(r.nextInt(values.size())), setter);
	}

	// Rounds random integer values to the nearest multiple of step.
	Setting<T> step(int step) {
		// Copied into a local so the new lambda calls the old generator, not itself.
		Random<T> random = this.random;
		return new Setting<>(this.name, this.extremes, this.abuse, r -> {
			T value = random.next(r);
			// With step 5, 12 becomes 12/5 = 2.4, rounded to 2, giving 10; non-Integer values pass
			// through unchanged.
			return value instanceof Integer i ? (T) Integer.valueOf(Math.round((float) i / step) * step) : value;
		}, this.setter);
	}

	/**
	 * The raw cast lets callers pass a value whose type is only known at runtime.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	void set(Preset preset, Object value) {
		((BiConsumer) this.setter).accept(preset, value);
	}

	T min() {
		return this.extremes.get(0);
	}

	T max() {
		return this.extremes.get(this.extremes.size() - 1);
	}

	interface Random<T> {
		
		T next(RandomSource random);
	}
}
