/*
 * Stand-in for Minecraft's ConfiguredFeature: a feature with its configuration, written as
 * {"type": feature id, "config": {...}}; in other files by its id (CODEC).
 */
package net.minecraft.world.level.levelgen.feature;

import java.util.Optional;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryFileCodec;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public record ConfiguredFeature<FC extends FeatureConfiguration, F extends Feature<FC>>(F feature, FC config) {
	public static final Codec<ConfiguredFeature<?, ?>> DIRECT_CODEC = Codec.lazyInitialized(() -> BuiltInRegistries.FEATURE.byNameCodec()
		.dispatch("type", ConfiguredFeature::feature, Feature::configuredCodec));
	public static final Codec<Holder<ConfiguredFeature<?, ?>>> CODEC = RegistryFileCodec.create(Registries.CONFIGURED_FEATURE, DIRECT_CODEC);

	public boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
		// Calls the feature directly; Minecraft first asks the level whether origin may be written
		// and returns false if not.
		return feature.place(new FeaturePlaceContext<>(Optional.empty(), level, generator, random, origin, config));
	}
}
