/*
 * Lets outside code hand swamp height limits, or null, to a biome source.
 */
package telrero.reterraforged.world.worldgen;

import org.jetbrains.annotations.Nullable;

import telrero.reterraforged.world.worldgen.biome.SwampHeights;

/**
 * Implemented by biome sources that can carry swamp height limits.
 */
public interface RTFBiomeSource {
	void setSwampHeights(@Nullable SwampHeights heights);
}
