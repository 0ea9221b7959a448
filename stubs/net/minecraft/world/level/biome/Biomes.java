/* Stand-in for Minecraft's Biomes: the keys of the game's biomes that the data and the mod name. */
package net.minecraft.world.level.biome;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Biome keys in the minecraft namespace, as in Minecraft's Biomes, which holds keys for many more
 * biomes.
 */
public final class Biomes {
	public static final ResourceKey<Biome> PLAINS = key("plains");
	public static final ResourceKey<Biome> FOREST = key("forest");
	public static final ResourceKey<Biome> TAIGA = key("taiga");
	public static final ResourceKey<Biome> DESERT = key("desert");
	public static final ResourceKey<Biome> SWAMP = key("swamp");
	public static final ResourceKey<Biome> BADLANDS = key("badlands");
	public static final ResourceKey<Biome> WOODED_BADLANDS = key("wooded_badlands");
	public static final ResourceKey<Biome> RIVER = key("river");
	public static final ResourceKey<Biome> STONY_SHORE = key("stony_shore");
	public static final ResourceKey<Biome> OCEAN = key("ocean");
	public static final ResourceKey<Biome> WARM_OCEAN = key("warm_ocean");

	private Biomes() {}

	private static ResourceKey<Biome> key(String name) {
		return ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace(name));
	}
}
