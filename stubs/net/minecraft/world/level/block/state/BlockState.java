/*
 * Stand-in for Minecraft's BlockState: a block as it stands in the world. Written in data as
 * {"Name": id}.
 */
package net.minecraft.world.level.block.state;

import com.mojang.serialization.Codec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public class BlockState {
	public static final Codec<BlockState> CODEC = BuiltInRegistries.BLOCK.byNameCodec().fieldOf("Name").codec().xmap(Block::defaultBlockState, BlockState::getBlock);

	private final Block block;

	public BlockState(Block block) {
		this.block = block;
	}

	public Block getBlock() {
		return block;
	}

	public boolean is(Block block) {
		return this.block == block;
	}

	public boolean isAir() {
		return block.isAir();
	}

	/** Whether things cannot pass through it. */
	public boolean blocksMotion() {
		return block.hasCollision();
	}

	public FluidState getFluidState() {
		return (block instanceof LiquidBlock liquid ? liquid.fluid() : Fluids.EMPTY).defaultFluidState();
	}

	@Override
	public String toString() {
		return "Block{" + BuiltInRegistries.BLOCK.getKey(block) + "}";
	}
}
