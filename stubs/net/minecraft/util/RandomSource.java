/* Stand-in for Minecraft's RandomSource: a source of random numbers. */
package net.minecraft.util;

public interface RandomSource {
	int nextInt();

	/** A number from 0 up to but not including bound. */
	int nextInt(int bound);

	/** A number from 0 up to but not including 1. */
	float nextFloat();

	boolean nextBoolean();
}
