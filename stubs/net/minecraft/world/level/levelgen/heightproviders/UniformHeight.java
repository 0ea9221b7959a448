/* Stand-in for Minecraft's UniformHeight: any y between two anchors, each as likely. */
package net.minecraft.world.level.levelgen.heightproviders;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.levelgen.VerticalAnchor;

public record UniformHeight(Identifier type, VerticalAnchor minInclusive, VerticalAnchor maxInclusive) {
	/**
	 * Accepts any type id; Minecraft uses it to pick the provider kind and rejects unknown ones.
	 */
	public static final Codec<UniformHeight> CODEC = RecordCodecBuilder.create(instance -> instance.group(
		Identifier.CODEC.fieldOf("type").forGetter(UniformHeight::type),
		VerticalAnchor.CODEC.fieldOf("min_inclusive").forGetter(UniformHeight::minInclusive),
		VerticalAnchor.CODEC.fieldOf("max_inclusive").forGetter(UniformHeight::maxInclusive)
	).apply(instance, UniformHeight::new));

	public static UniformHeight of(VerticalAnchor minInclusive, VerticalAnchor maxInclusive) {
		return new UniformHeight(Identifier.withDefaultNamespace("uniform"), minInclusive, maxInclusive);
	}
}
