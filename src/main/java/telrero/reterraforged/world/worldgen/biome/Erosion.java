/*
 * The erosion bands of the game's climate space (-1..1), from the most rugged land (level 0) up
 * to the flat land of level 4.
 */
package telrero.reterraforged.world.worldgen.biome;

public enum Erosion {
	LEVEL_0(-1.0F, -0.78F),
	LEVEL_1(-0.78F, -0.375F),
	LEVEL_2(-0.375F, -0.2225F),
	LEVEL_3(-0.2225F, 0.05F),
	LEVEL_4(0.05F, 0.45F);

	private final float min;
	private final float max;

	Erosion(float min, float max) {
		this.min = min;
		this.max = max;
	}

	public float mid() {
		return (this.min + this.max) * 0.5F;
	}
}
