/*
 * Stand-in for Minecraft's CarverConfiguration: how often a carver starts in a chunk, between
 * which heights, and below which y it fills with lava. Only these; the stand-in world carves
 * nothing.
 */
package net.minecraft.world.level.levelgen.carver;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.level.levelgen.VerticalAnchor;
import net.minecraft.world.level.levelgen.heightproviders.UniformHeight;

public record CarverConfiguration(float probability, UniformHeight y, VerticalAnchor lavaLevel) {
	public static final Codec<CarverConfiguration> CODEC = RecordCodecBuilder.create(instance -> instance.group(
		Codec.floatRange(0.0F, 1.0F).fieldOf("probability").forGetter(CarverConfiguration::probability),
		UniformHeight.CODEC.fieldOf("y").forGetter(CarverConfiguration::y),
		VerticalAnchor.CODEC.fieldOf("lava_level").forGetter(CarverConfiguration::lavaLevel)
	).apply(instance, CarverConfiguration::new));
}
