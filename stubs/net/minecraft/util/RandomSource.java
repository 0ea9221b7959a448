/* Stand-in for Minecraft's RandomSource: a source of random numbers. */
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
	int nextInt();

	/** A number from 0 up to but not including bound. */
	int nextInt(int bound);

	/** A number from 0 up to but not including 1. */
	float nextFloat();

	boolean nextBoolean();

	/** The numbers of java.util.Random from the seed. */
	static RandomSource create(long seed) {
		Random random = new Random(seed);
		return new RandomSource() {
			@Override
			public int nextInt() {
				return random.nextInt();
			}

			@Override
			public int nextInt(int bound) {
				return random.nextInt(bound);
			}

			@Override
			public float nextFloat() {
				return random.nextFloat();
			}

			@Override
			public boolean nextBoolean() {
				return random.nextBoolean();
			}

			@Override
			public long nextLong() {
				return random.nextLong();
			}
		};
	}

	long nextLong();
}
