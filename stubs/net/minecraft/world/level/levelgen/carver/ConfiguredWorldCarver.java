/* Stand-in for Minecraft's ConfiguredWorldCarver: a carver and its configuration, as the data writes it. */
package net.minecraft.world.level.levelgen.carver;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record ConfiguredWorldCarver(WorldCarver worldCarver, CarverConfiguration config) {
	public static final Codec<ConfiguredWorldCarver> DIRECT_CODEC = RecordCodecBuilder.create(instance -> instance.group(
		WorldCarver.CODEC.fieldOf("type").forGetter(ConfiguredWorldCarver::worldCarver),
		CarverConfiguration.CODEC.fieldOf("config").forGetter(ConfiguredWorldCarver::config)
	).apply(instance, ConfiguredWorldCarver::new));
}
