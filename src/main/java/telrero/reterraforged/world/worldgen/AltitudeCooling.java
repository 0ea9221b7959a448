/*
 * Remaps altitude for cooling by stretching or squashing the part of a Y coordinate above 80 by a
 * scale. The scale comes from the preset height through the of overloads. It is published either
 * globally through set/reset or per thread through enter/exit and setClient/clearClient. adjust
 * reads the calling thread's scale first and falls back to the global one. Callers that use enter
 * must pass its return value back to exit, innermost first, so that nested overrides unwind
 * correctly.
 */
package telrero.reterraforged.world.worldgen;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.RandomState;

import org.jetbrains.annotations.Nullable;

import telrero.reterraforged.data.worldgen.preset.settings.Preset;
import telrero.reterraforged.data.worldgen.preset.settings.WorldSettings;

/**
 * Remaps a position's <strong>Y</strong> above the cooling start ({@code y == 80})
 * by a cooling scale, so altitude-based cooling follows the world's height when the
 * preset opts in via {@linkplain WorldSettings.Properties#altitudeCoolingFollowsHeight}.
 * <p>
 * The scale has a global value and an optional per-thread override:
 * {@link #enter(float)} installs a thread's scale and {@link #exit(float)} restores
 * the previous one; without an override the global scale is used.
 */
public final class AltitudeCooling {

	/** Reference height the cooling scale is normalized against. */
	public static final float VANILLA_HEIGHT = 320F;

	/** Y at and below which positions are left unchanged. */
	private static final int COOLING_START = 80;

	/** Sentinel for "no value". */
	public static final float UNSET = Float.NaN;

	/** Global scale (default {@code 1.0}), used when the calling thread has no scale of its own. */
	private static volatile float scale = 1F;

	/** Per-thread active scale, {@link #UNSET} when the thread has none. */
	private static final ThreadLocal<float[]> THREAD = ThreadLocal.withInitial(() -> new float[]{
		UNSET
	});

	private AltitudeCooling() {
	}

	/** The calling thread's active scale, falling back to the global one. */
	public static float scale() {
		// Each thread owns a one-element array, so enter, exit and setClient change the slot in
		// place without ThreadLocal.set. UNSET is NaN and NaN never equals itself, so the test
		// must use isNaN.
		float value = THREAD.get()[0];
		return Float.isNaN(value) ? scale : value;
	}

	/** Sets the global scale; non-positive or non-finite values become {@code 1.0}. */
	public static void set(float scale) {
		AltitudeCooling.scale = sanitize(scale);
	}

	/** Restores the neutral global scale. */
	public static void reset() {
		set(1F);
	}

	/**
	 * Installs {@code value} as the calling thread's active scale, returning the
	 * previous value to {@linkplain #exit(float) restore}.
	 */
	public static float enter(float value) {
		float[] slot = THREAD.get();
		float previous = slot[0];
		// Only the new value is sanitized, while exit stores its argument raw. This lets exit
		// restore UNSET and drop the thread back to the global scale.
		slot[0] = sanitize(value);
		return previous;
	}

	/** Restores the scale captured by {@link #enter(float)}. */
	public static void exit(float previous) {
		THREAD.get()[0] = previous;
	}

	/**
	 * Sets the calling thread's scale; non-positive or non-finite values become
	 * {@code 1.0}.
	 */
	public static void setClient(float scale) {
		THREAD.get()[0] = sanitize(scale);
	}

	/** Clears the calling thread's scale so the global one applies again. */
	public static void clearClient() {
		THREAD.get()[0] = UNSET;
	}

	private static float sanitize(float scale) {
		// NaN fails the scale > 0F test, so it also becomes 1. For example, -2, 0, NaN and
		// infinity all map to 1.
		return scale > 0F && Float.isFinite(scale) ? scale : 1F;
	}

	/**
	 * Cooling scale for {@code preset}: {@code VANILLA_HEIGHT / worldHeight} (height at
	 * least 16) when its {@linkplain WorldSettings.Properties#altitudeCoolingFollowsHeight}
	 * opts in, otherwise {@code 1.0}.
	 */
	public static float of(Preset preset) {
		WorldSettings.Properties properties = preset.world().properties;
		// For example, worldHeight 640 gives 320 / 640 = 0.5. A worldHeight of 0 is clamped to 16
		// and gives 20.
		return properties.altitudeCoolingFollowsHeight ? VANILLA_HEIGHT / Math.max(16, properties.worldHeight) : 1F;
	}

	/**
	 * Cooling scale for the random state's preset, or {@code 1.0} when it is not an
	 * RTF random state or carries no preset.
	 */
	public static float of(@Nullable RandomState randomState) {
		// The preset is reachable only when the RandomState also implements RTFRandomState. Any
		// other state, or null, yields the neutral 1.0.
		if (randomState instanceof RTFRandomState rtfRandomState) {
			Preset preset = rtfRandomState.preset();
			if (preset != null) {
				return of(preset);
			}
		}
		return 1F;
	}

	/** Cooling scale for one dimension, via its own random state. */
	public static float of(ServerLevel level) {
		return of(level.getChunkSource().randomState());
	}

	/**
	 * Returns {@code pos} with its height above {@code 80} multiplied by the active
	 * scale, leaving X/Z untouched. At or below the cooling start (or when the scale
	 * is {@code 1.0}) the position is returned unchanged.
	 */
	public static BlockPos adjust(BlockPos pos) {
		if (pos.getY() <= COOLING_START) {
			return pos;
		}
		float s = scale();
		if (s == 1F) {
			return pos;
		}
		// For example, y = 200 with s = 0.5 gives 80 + round(120 * 0.5) = 140. With s = 2 the same
		// y gives 320.
		return new BlockPos(pos.getX(), COOLING_START + Math.round((pos.getY() - COOLING_START) * s), pos.getZ());
	}
}
