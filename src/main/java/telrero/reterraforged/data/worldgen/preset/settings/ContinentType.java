/*
 * How the continents of a world are laid out: several continents (plain or improved), a single
 * one, the experimental layout, or one continent without end.
 */
package telrero.reterraforged.data.worldgen.preset.settings;

public enum ContinentType {
	MULTI,
	SINGLE,
	MULTI_IMPROVED,
	EXPERIMENTAL,
	INFINITE
}
