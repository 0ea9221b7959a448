/*
 * The climate kinds a biome region falls into, by its temperature and moisture: from tundra to
 * tropical rainforest, and alpine for cold mountains.
 */
package telrero.reterraforged.world.worldgen.cell.biome.type;

public enum BiomeType {
	TUNDRA,
	ALPINE,
	TAIGA,
	COLD_STEPPE,
	STEPPE,
	GRASSLAND,
	TEMPERATE_FOREST,
	TEMPERATE_RAINFOREST,
	DESERT,
	SAVANNA,
	TROPICAL_RAINFOREST;

	/** The kind for a temperature and a moisture, each 0..1, and whether the ground is mountainous. */
	public static BiomeType of(float temperature, float moisture, boolean mountain) {
		if (temperature < 0.15F) {
			return mountain ? ALPINE : TUNDRA;
		}
		if (temperature < 0.35F) {
			return mountain ? ALPINE : moisture < 0.3F ? COLD_STEPPE : TAIGA;
		}
		if (temperature < 0.65F) {
			return moisture < 0.25F ? STEPPE : moisture < 0.45F ? GRASSLAND : moisture < 0.8F ? TEMPERATE_FOREST : TEMPERATE_RAINFOREST;
		}
		return moisture < 0.3F ? DESERT : moisture < 0.6F ? SAVANNA : TROPICAL_RAINFOREST;
	}
}
