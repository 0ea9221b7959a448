/* Stand-in for Minecraft's ARGB: colours packed in an int. */
package net.minecraft.util;

public final class ARGB {
	private ARGB() {}

	/** The same colour with red and blue swapped: ABGR to ARGB. */
	public static int fromABGR(int abgr) {
		return abgr & 0xFF00FF00 | (abgr & 0xFF) << 16 | abgr >> 16 & 0xFF;
	}
}
