/*
 * The temperature bands of the game's climate space (-1..1), from frozen to hot.
 */
package telrero.reterraforged.world.worldgen.biome;

public enum Temperature {
	LEVEL_0(-1.0F, -0.45F),
	LEVEL_1(-0.45F, -0.15F),
	LEVEL_2(-0.15F, 0.2F),
	LEVEL_3(0.2F, 0.55F),
	LEVEL_4(0.55F, 1.0F);

	private final float min;
	private final float max;

	Temperature(float min, float max) {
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
