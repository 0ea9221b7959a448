/*
 * Stand-in for Minecraft's TreeConfiguration, plainer: a tree's trunk and leaves, its least trunk
 * height, and whether its trunk is 2 by 2 ({"trunk", "leaves", "height", "mega"}).
 */
package net.minecraft.world.level.levelgen.feature.configurations;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.level.block.state.BlockState;

public record TreeConfiguration(BlockState trunk, BlockState leaves, int height, boolean mega) implements FeatureConfiguration {
	public static final Codec<TreeConfiguration> CODEC = RecordCodecBuilder.create(instance -> instance.group(
		BlockState.CODEC.fieldOf("trunk").forGetter(TreeConfiguration::trunk),
		BlockState.CODEC.fieldOf("leaves").forGetter(TreeConfiguration::leaves),
		Codec.intRange(1, 32).fieldOf("height").forGetter(TreeConfiguration::height),
		Codec.BOOL.optionalFieldOf("mega", false).forGetter(TreeConfiguration::mega)
	).apply(instance, TreeConfiguration::new));
}
