/* Stand-in for Minecraft's BiomeResolver: the biome at a quart position. */
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;

public interface BiomeResolver {
	Holder<Biome> getNoiseBiome(int x, int y, int z);
}
