/*
 * The continentalness bands of the game's climate space, from the deepest ocean to far inland.
 */
package telrero.reterraforged.world.worldgen.biome;

public enum Continentalness {
	MUSHROOM_FIELDS(-1.2F, -1.05F),
	DEEP_OCEAN(-1.05F, -0.455F),
	OCEAN(-0.455F, -0.19F),
	COAST(-0.19F, -0.11F),
	NEAR_INLAND(-0.11F, 0.03F),
	MID_INLAND(0.03F, 0.3F),
	FAR_INLAND(0.3F, 1.0F);

	private final float min;
	private final float max;

	Continentalness(float min, float max) {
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
