/* Stand-in for Minecraft's BiomeTags: the tags of biomes that the mod names. */
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.biome.Biome;

/**
 * Biome tag keys in the minecraft namespace; Minecraft's BiomeTags declares many more.
 */
public final class BiomeTags {
	public static final TagKey<Biome> IS_OVERWORLD = create("is_overworld");
	public static final TagKey<Biome> IS_NETHER = create("is_nether");
	public static final TagKey<Biome> IS_END = create("is_end");
	public static final TagKey<Biome> IS_BEACH = create("is_beach");
	public static final TagKey<Biome> IS_RIVER = create("is_river");

	private BiomeTags() {}

	private static TagKey<Biome> create(String name) {
		return TagKey.create(Registries.BIOME, Identifier.withDefaultNamespace(name));
	}
}
