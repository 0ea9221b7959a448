/* Stand-in for Minecraft's BlockTags: the tags of blocks that the game and the mod name. */
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

/**
 * Block tag keys built in the minecraft namespace, as Minecraft's BlockTags builds them, though
 * that class declares many more tags than this stub.
 */
public final class BlockTags {
	public static final TagKey<Block> LOGS = create("logs");
	public static final TagKey<Block> LEAVES = create("leaves");
	public static final TagKey<Block> DIRT = create("dirt");
	public static final TagKey<Block> REPLACEABLE_BY_TREES = create("replaceable_by_trees");
	public static final TagKey<Block> SAPLINGS = create("saplings");
	public static final TagKey<Block> FLOWERS = create("flowers");
	public static final TagKey<Block> SUBSTRATE_OVERWORLD = create("substrate_overworld");
	public static final TagKey<Block> BASE_STONE_OVERWORLD = create("base_stone_overworld");
	public static final TagKey<Block> SAND = create("sand");
	public static final TagKey<Block> STONE_ORE_REPLACEABLES = create("stone_ore_replaceables");

	private BlockTags() {}

	private static TagKey<Block> create(String name) {
		return TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
	}

	public static final TagKey<Block> ICE = create("ice");
	public static final TagKey<Block> BASE_STONE_NETHER = create("base_stone_nether");
	public static final TagKey<Block> SOUL_FIRE_BASE_BLOCKS = create("soul_fire_base_blocks");
	public static final TagKey<Block> NYLIUM = create("nylium");
}
