/* Stand-in for Minecraft's Blocks: the game's blocks that the data and the mod name. */
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.Fluids;

public final class Blocks {
	public static final Block AIR = register("air", new Block(Block.Properties.of().air()));
	public static final Block STONE = register("stone", new Block(Block.Properties.of()));
	public static final Block GRASS_BLOCK = register("grass_block", new Block(Block.Properties.of()));
	public static final Block NETHERRACK = register("netherrack", new Block(Block.Properties.of()));
	public static final Block END_STONE = register("end_stone", new Block(Block.Properties.of()));
	public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, Block.Properties.of()));
	public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA, Block.Properties.of()));

	private Blocks() {}

	private static Block register(String name, Block block) {
		return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(name), block);
	}
}
