/* Stand-in for Minecraft's NoiseSettings: the lowest y of a dimension's terrain and its height. */
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record NoiseSettings(int minY, int height) {
	public static final Codec<NoiseSettings> CODEC = RecordCodecBuilder.create(instance -> instance.group(
		Codec.INT.fieldOf("min_y").forGetter(NoiseSettings::minY),
		Codec.INT.fieldOf("height").forGetter(NoiseSettings::height)
	).apply(instance, NoiseSettings::new));
}
