/* Stand-in for Minecraft's LevelStem: a dimension of the world as data, its chunk generator. */
package net.minecraft.world.level.dimension;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.chunk.ChunkGenerator;

/**
 * Only the generator here; Minecraft's LevelStem also holds a dimension type, read from "type".
 */
public record LevelStem(ChunkGenerator generator) {
	public static final Codec<LevelStem> CODEC = RecordCodecBuilder.create(instance -> instance.group(
		ChunkGenerator.CODEC.fieldOf("generator").forGetter(LevelStem::generator)
	).apply(instance, LevelStem::new));

	public static final ResourceKey<LevelStem> OVERWORLD = ResourceKey.create(Registries.LEVEL_STEM, Identifier.withDefaultNamespace("overworld"));
}
