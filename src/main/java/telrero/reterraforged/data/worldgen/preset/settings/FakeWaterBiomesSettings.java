/*
 * The fake water biomes section of a preset: whether land below sea level gets river or ocean
 * biomes, per terrain type, and how far below sea level that starts. The field initialisers are
 * the Default preset's values.
 */
package telrero.reterraforged.data.worldgen.preset.settings;

public class FakeWaterBiomesSettings {
	public boolean enableFakeWaterBiomes = false;
	public boolean steppeBelowSeaLevelRiverBiomes = true;
	public boolean badlandsBelowSeaLevelOceanBiomes = true;
	public boolean plateauBelowSeaLevelRiverBiomes = true;
	public boolean hillsBelowSeaLevelRiverBiomes = true;
	public boolean mountainsBelowSeaLevelRiverBiomes = true;
	public boolean plainsBelowSeaLevelRiverBiomes = true;
	public float heightOffset = 0.01F;
}
