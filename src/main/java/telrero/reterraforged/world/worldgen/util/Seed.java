/*
 * A running seed: next hands out a new value each call, so the noises built one after another
 * from one Seed all differ, and offset starts a separate run for a part of the generator.
 */
package telrero.reterraforged.world.worldgen.util;

public final class Seed {
	private int value;

	public Seed(int seed) {
		this.value = seed;
	}

	public int next() {
		return ++this.value;
	}

	public Seed offset(int offset) {
		return new Seed(this.value + offset);
	}
}
