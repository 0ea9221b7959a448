/*
 * Where players first spawn: at the centre of the nearest continent, or at the world origin.
 */
package telrero.reterraforged.data.worldgen.preset.settings;

public enum SpawnType {
	CONTINENT_CENTER,
	WORLD_ORIGIN
}
