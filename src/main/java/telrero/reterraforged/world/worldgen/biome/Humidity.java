/*
 * The humidity bands of the game's climate space (-1..1), from arid to humid.
 */
package telrero.reterraforged.world.worldgen.biome;

public enum Humidity {
	LEVEL_0(-1.0F, -0.35F),
	LEVEL_1(-0.35F, -0.1F),
	LEVEL_2(-0.1F, 0.1F),
	LEVEL_3(0.1F, 0.3F),
	LEVEL_4(0.3F, 1.0F);

	private final float min;
	private final float max;

	Humidity(float min, float max) {
		this.min = min;
		this.max = max;
	}

	public float min() {
		return this.min;
	}

	public float mid() {
		return (this.min + this.max) * 0.5F;
	}
}
