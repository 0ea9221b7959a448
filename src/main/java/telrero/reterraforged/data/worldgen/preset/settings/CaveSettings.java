/*
 * The caves section of a preset: how much of each kind of cave and carver the world gets. The
 * field initialisers are the Default preset's values.
 */
package telrero.reterraforged.data.worldgen.preset.settings;

public class CaveSettings {
	public float entranceCaveProbability = 0.5F;
	public float cheeseCaveDepthOffset = 1.5625F;
	public float cheeseCaveProbability = 0.5F;
	public float spaghettiCaveProbability = 0.5F;
	public float noodleCaveProbability = 0.5F;
	public float caveCarverProbability = 0.15F;
	public float deepCaveCarverProbability = 0.07F;
	public float ravineCarverProbability = 0.02F;
	public boolean largeOreVeins = true;
	public boolean legacyCarverDistribution = false;
}
