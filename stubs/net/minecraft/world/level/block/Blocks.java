/* Stand-in for Minecraft's Blocks: the game's blocks that the data and the mod name. */
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.grower.TreeGrower;
import net.minecraft.world.level.material.Fluids;

/**
 * Blocks are registered, and so numbered by Block.getId, in the order of this class, with spawner,
 * cobblestone and mossy cobblestone last, so state ids here differ from the game's.
 */
public final class Blocks {
	public static final Block AIR = register("air", new Block(Block.Properties.of().air()));
	public static final Block STONE = register("stone", new Block(Block.Properties.of()));
	/**
	 * Grass block is a plain block with one state here, while the game's grass block varies by
	 * whether snow lies on it.
	 */
	public static final Block GRASS_BLOCK = register("grass_block", new Block(Block.Properties.of()));
	public static final Block NETHERRACK = register("netherrack", new Block(Block.Properties.of()));
	public static final Block END_STONE = register("end_stone", new Block(Block.Properties.of()));
	/**
	 * Water and lava have one state each here, while the game's liquid blocks vary by a level from
	 * 0 to 15.
	 */
	public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, Block.Properties.of()));
	public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA, Block.Properties.of()));
	public static final Block GRANITE = register("granite", new Block(Block.Properties.of()));
	public static final Block DIORITE = register("diorite", new Block(Block.Properties.of()));
	public static final Block ANDESITE = register("andesite", new Block(Block.Properties.of()));
	public static final Block TUFF = register("tuff", new Block(Block.Properties.of()));
	public static final Block CALCITE = register("calcite", new Block(Block.Properties.of()));
	public static final Block DEEPSLATE = register("deepslate", new Block(Block.Properties.of()));
	public static final Block DIRT = register("dirt", new Block(Block.Properties.of()));
	public static final Block SAND = register("sand", new Block(Block.Properties.of()));
	public static final Block GRAVEL = register("gravel", new Block(Block.Properties.of()));
	public static final Block CLAY = register("clay", new Block(Block.Properties.of()));
	public static final Block MUD = register("mud", new Block(Block.Properties.of()));
	public static final Block GLASS = register("glass", new Block(Block.Properties.of()));
	public static final Block BEDROCK = register("bedrock", new Block(Block.Properties.of()));
	public static final Block SNOW = register("snow", new SnowLayerBlock(Block.Properties.of()));
	public static final Block SNOW_BLOCK = register("snow_block", new Block(Block.Properties.of()));
	public static final Block POWDER_SNOW = register("powder_snow", new Block(Block.Properties.of()));
	public static final Block ICE = register("ice", new Block(Block.Properties.of()));
	public static final Block SHORT_GRASS = register("short_grass", new VegetationBlock(Block.Properties.of().replaceable()));
	public static final Block FERN = register("fern", new VegetationBlock(Block.Properties.of().replaceable()));
	public static final Block POPPY = register("poppy", new VegetationBlock(Block.Properties.of()));
	public static final Block DANDELION = register("dandelion", new VegetationBlock(Block.Properties.of()));
	/**
	 * Logs are plain blocks with one state here, while the game's logs are RotatedPillarBlocks
	 * lying along an axis.
	 */
	public static final Block OAK_LOG = register("oak_log", new Block(Block.Properties.of()));
	public static final Block BIRCH_LOG = register("birch_log", new Block(Block.Properties.of()));
	public static final Block SPRUCE_LOG = register("spruce_log", new Block(Block.Properties.of()));
	public static final Block JUNGLE_LOG = register("jungle_log", new Block(Block.Properties.of()));
	public static final Block ACACIA_LOG = register("acacia_log", new Block(Block.Properties.of()));
	public static final Block DARK_OAK_LOG = register("dark_oak_log", new Block(Block.Properties.of()));
	public static final Block CHERRY_LOG = register("cherry_log", new Block(Block.Properties.of()));
	public static final Block OAK_LEAVES = register("oak_leaves", new LeavesBlock(Block.Properties.of()));
	public static final Block BIRCH_LEAVES = register("birch_leaves", new LeavesBlock(Block.Properties.of()));
	public static final Block SPRUCE_LEAVES = register("spruce_leaves", new LeavesBlock(Block.Properties.of()));
	public static final Block JUNGLE_LEAVES = register("jungle_leaves", new LeavesBlock(Block.Properties.of()));
	public static final Block ACACIA_LEAVES = register("acacia_leaves", new LeavesBlock(Block.Properties.of()));
	public static final Block DARK_OAK_LEAVES = register("dark_oak_leaves", new LeavesBlock(Block.Properties.of()));
	public static final Block CHERRY_LEAVES = register("cherry_leaves", new LeavesBlock(Block.Properties.of()));
	public static final Block OAK_SAPLING = register("oak_sapling", new SaplingBlock(TreeGrower.OAK, Block.Properties.of()));
	public static final Block BIRCH_SAPLING = register("birch_sapling", new SaplingBlock(TreeGrower.BIRCH, Block.Properties.of()));
	public static final Block SPRUCE_SAPLING = register("spruce_sapling", new SaplingBlock(TreeGrower.SPRUCE, Block.Properties.of()));
	public static final Block JUNGLE_SAPLING = register("jungle_sapling", new SaplingBlock(TreeGrower.JUNGLE, Block.Properties.of()));
	public static final Block ACACIA_SAPLING = register("acacia_sapling", new SaplingBlock(TreeGrower.ACACIA, Block.Properties.of()));
	public static final Block DARK_OAK_SAPLING = register("dark_oak_sapling", new SaplingBlock(TreeGrower.DARK_OAK, Block.Properties.of()));
	public static final Block CHERRY_SAPLING = register("cherry_sapling", new SaplingBlock(TreeGrower.CHERRY, Block.Properties.of()));
	public static final Block BEE_NEST = register("bee_nest", new Block(Block.Properties.of()));
	public static final Block DIRT_PATH = register("dirt_path", new Block(Block.Properties.of()));
	public static final Block SMOOTH_SANDSTONE = register("smooth_sandstone", new Block(Block.Properties.of()));
	public static final Block CACTUS = register("cactus", new Block(Block.Properties.of()));
	public static final Block BAMBOO = register("bamboo", new Block(Block.Properties.of()));
	public static final Block BROWN_MUSHROOM_BLOCK = register("brown_mushroom_block", new Block(Block.Properties.of()));
	public static final Block RED_MUSHROOM_BLOCK = register("red_mushroom_block", new Block(Block.Properties.of()));
	public static final Block MUSHROOM_STEM = register("mushroom_stem", new Block(Block.Properties.of()));
	public static final Block VINE = register("vine", new Block(Block.Properties.of().noCollision()));
	/**
	 * Tall grass and large fern have no upper or lower half here and are not replaceable, unlike
	 * the game's two-block plants.
	 */
	public static final Block TALL_GRASS = register("tall_grass", new VegetationBlock(Block.Properties.of()));
	public static final Block LARGE_FERN = register("large_fern", new VegetationBlock(Block.Properties.of()));

	private Blocks() {}

	private static Block register(String name, Block block) {
		return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(name), block);
	}

	public static final Block SPAWNER = register("spawner", new Block(Block.Properties.of()));
	public static final Block COBBLESTONE = register("cobblestone", new Block(Block.Properties.of()));
	public static final Block MOSSY_COBBLESTONE = register("mossy_cobblestone", new Block(Block.Properties.of()));
}
