/* Stand-in for Minecraft's SimpleBlockFeature: places one block state at the origin, where it can stand. */
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.configurations.SimpleBlockConfiguration;

public class SimpleBlockFeature extends Feature<SimpleBlockConfiguration> {
	public SimpleBlockFeature(Codec<SimpleBlockConfiguration> codec) {
		super(codec);
	}

	@Override
	public boolean place(FeaturePlaceContext<SimpleBlockConfiguration> context) {
		BlockState state = context.config().toPlace();
		if (!state.canSurvive(context.level(), context.origin())) {
			return false;
		}
		// Sets only this one block; Minecraft also places a double plant's upper half.
		return context.level().setBlock(context.origin(), state, Block.UPDATE_CLIENTS);
	}
}
