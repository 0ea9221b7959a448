/*
 * Packs two ints, or two floats by their bits, into one long and reads them back: the left value
 * in the high 32 bits, the right one in the low 32 bits.
 */
package telrero.reterraforged.world.worldgen.util;

public final class PosUtil {

	private PosUtil() {
	}

	public static long pack(int left, int right) {
		return ((long) left << 32) | (right & 0xFFFFFFFFL);
	}

	public static int unpackLeft(long packed) {
		return (int) (packed >>> 32);
	}

	public static int unpackRight(long packed) {
		return (int) packed;
	}

	public static long packf(float left, float right) {
		return pack(Float.floatToRawIntBits(left), Float.floatToRawIntBits(right));
	}

	public static float unpackLeftf(long packed) {
		return Float.intBitsToFloat(unpackLeft(packed));
	}

	public static float unpackRightf(long packed) {
		return Float.intBitsToFloat(unpackRight(packed));
	}
}
