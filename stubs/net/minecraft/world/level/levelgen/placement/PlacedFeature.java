/*
 * Stand-in for Minecraft's PlacedFeature: a configured feature with the placement modifiers that
 * decide where it goes, written as {"feature": id or inline, "placement": [...]}; in other files by
 * its id (CODEC), and sets of them as an id, a #tag or a list (LIST_CODEC).
 */
package net.minecraft.world.level.levelgen.placement;

import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryCodecs;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryFileCodec;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

public record PlacedFeature(Holder<ConfiguredFeature<?, ?>> feature, List<PlacementModifier> placement) {
	public static final Codec<PlacedFeature> DIRECT_CODEC = RecordCodecBuilder.create(instance -> instance.group(
		ConfiguredFeature.CODEC.fieldOf("feature").forGetter(PlacedFeature::feature),
		PlacementModifier.CODEC.listOf().fieldOf("placement").forGetter(PlacedFeature::placement)
	).apply(instance, PlacedFeature::new));
	public static final Codec<Holder<PlacedFeature>> CODEC = RegistryFileCodec.create(Registries.PLACED_FEATURE, DIRECT_CODEC);
	public static final Codec<HolderSet<PlacedFeature>> LIST_CODEC = RegistryCodecs.homogeneousList(Registries.PLACED_FEATURE);

	public boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
		return placeWithContext(new PlacementContext(level, generator, Optional.empty()), random, origin);
	}

	/** Like place, with this feature as the one the biome filter looks for in the biomes. */
	public boolean placeWithBiomeCheck(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
		return placeWithContext(new PlacementContext(level, generator, Optional.of(this)), random, origin);
	}

	private boolean placeWithContext(PlacementContext context, RandomSource random, BlockPos origin) {
		Stream<BlockPos> positions = Stream.of(origin);
		for (PlacementModifier modifier : placement) {
			positions = positions.flatMap(pos -> modifier.getPositions(context, random, pos));
		}
		ConfiguredFeature<?, ?> configured = feature.value();
		boolean[] placed = {false};
		positions.forEach(pos -> placed[0] |= configured.place(context.getLevel(), context.generator(), random, pos));
		return placed[0];
	}
}
