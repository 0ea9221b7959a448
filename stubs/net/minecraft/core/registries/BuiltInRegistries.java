/*
 * Stand-in for Minecraft's BuiltInRegistries: the registries the game fills in code (blocks, fluids,
 * features, and the codecs of the kinds of density functions, biome sources, chunk generators,
 * structure placements and placement modifiers).
 */
package net.minecraft.core.registries;

import java.util.List;
import java.util.Objects;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.DensityFunctions;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.placement.PlacementModifierType;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/**
 * Static registries filled when the class loads, with fewer entries than Minecraft has. REGISTRIES
 * leaves out FLUID.
 */
public final class BuiltInRegistries {
	public static final Registry<Block> BLOCK = new MappedRegistry<>(Registries.BLOCK);
	public static final Registry<MapCodec<? extends DensityFunction>> DENSITY_FUNCTION_TYPE = new MappedRegistry<>(Registries.DENSITY_FUNCTION_TYPE);
	public static final Registry<MapCodec<? extends BiomeSource>> BIOME_SOURCE = new MappedRegistry<>(Registries.BIOME_SOURCE);
	public static final Registry<MapCodec<? extends ChunkGenerator>> CHUNK_GENERATOR = new MappedRegistry<>(Registries.CHUNK_GENERATOR);
	public static final Registry<MapCodec<? extends StructurePlacement>> STRUCTURE_PLACEMENT = new MappedRegistry<>(Registries.STRUCTURE_PLACEMENT);
	public static final Registry<Feature<?>> FEATURE = new MappedRegistry<>(Registries.FEATURE);
	public static final Registry<PlacementModifierType<?>> PLACEMENT_MODIFIER_TYPE = new MappedRegistry<>(Registries.PLACEMENT_MODIFIER_TYPE);
	public static final Registry<Fluid> FLUID = new MappedRegistry<>(Registries.FLUID);
	/** All of them, for the registration events of the loader. */
	public static final List<Registry<?>> REGISTRIES = List.of(BLOCK, DENSITY_FUNCTION_TYPE, BIOME_SOURCE, CHUNK_GENERATOR, STRUCTURE_PLACEMENT, FEATURE, PLACEMENT_MODIFIER_TYPE);

	static {
		Objects.hash(Blocks.AIR, Feature.TREE, PlacementModifierType.COUNT);
		DensityFunctions.bootstrap(DENSITY_FUNCTION_TYPE);
		// Only fixed and multi_noise are registered, while Minecraft also registers the
		// checkerboard and the_end biome sources.
		Registry.register(BIOME_SOURCE, Identifier.withDefaultNamespace("fixed"), FixedBiomeSource.CODEC);
		Registry.register(BIOME_SOURCE, Identifier.withDefaultNamespace("multi_noise"), MultiNoiseBiomeSource.CODEC);
		// Minecraft also registers the flat and debug chunk generators.
		Registry.register(CHUNK_GENERATOR, Identifier.withDefaultNamespace("noise"), NoiseBasedChunkGenerator.CODEC);
		// Minecraft also registers concentric_rings.
		Registry.register(STRUCTURE_PLACEMENT, Identifier.withDefaultNamespace("random_spread"), RandomSpreadStructurePlacement.CODEC);
		// Minecraft also registers flowing_water and flowing_lava.
		Registry.register(FLUID, Identifier.withDefaultNamespace("empty"), Fluids.EMPTY);
		Registry.register(FLUID, Identifier.withDefaultNamespace("water"), Fluids.WATER);
		Registry.register(FLUID, Identifier.withDefaultNamespace("lava"), Fluids.LAVA);
	}

	private BuiltInRegistries() {}
}
