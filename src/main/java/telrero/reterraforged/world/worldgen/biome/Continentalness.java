/*
 * The continentalness bands of the game's climate space that the mod asks about: the coast, and
 * near and far inland.
 */
package telrero.reterraforged.world.worldgen.biome;

public enum Continentalness {
	COAST(-0.19F, -0.11F),
	NEAR_INLAND(-0.11F, 0.03F),
	FAR_INLAND(0.3F, 1.0F);

	private final float min;
	private final float max;

	Continentalness(float min, float max) {
		this.min = min;
		this.max = max;
	}

	public float mid() {
		return (this.min + this.max) * 0.5F;
	}
}
