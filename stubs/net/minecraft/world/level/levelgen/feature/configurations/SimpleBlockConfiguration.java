/* Stand-in for Minecraft's SimpleBlockConfiguration: the block state a simple_block feature places ({"to_place": state}). */
package net.minecraft.world.level.levelgen.feature.configurations;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.level.block.state.BlockState;

public record SimpleBlockConfiguration(BlockState toPlace) implements FeatureConfiguration {
	public static final Codec<SimpleBlockConfiguration> CODEC = RecordCodecBuilder.create(instance -> instance.group(
		BlockState.CODEC.fieldOf("to_place").forGetter(SimpleBlockConfiguration::toPlace)
	).apply(instance, SimpleBlockConfiguration::new));
}
