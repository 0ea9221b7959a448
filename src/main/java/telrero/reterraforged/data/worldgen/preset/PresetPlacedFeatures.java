/*
 * The placed features a preset's datapack holds: the forest's and the meadow's trees, spread like
 * a poisson disc or now and then, the snow and strata decorations over each chunk (and the erosion
 * when the preset has it), and the swamp surface.
 */
package telrero.reterraforged.data.worldgen.preset;

import java.util.List;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.placement.BiomeFilter;
import net.minecraft.world.level.levelgen.placement.CountPlacement;
import net.minecraft.world.level.levelgen.placement.HeightmapPlacement;
import net.minecraft.world.level.levelgen.placement.InSquarePlacement;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.placement.RarityFilter;

import telrero.reterraforged.RTFCommon;
import telrero.reterraforged.data.worldgen.preset.settings.Preset;
import telrero.reterraforged.world.worldgen.feature.placement.poisson.FastPoissonModifier;

/**
 * Each key below names a placed feature in the placed-feature registry, and bootstrap binds it to
 * the preset's configured feature of the same role, looked up with getOrThrow, so those configured
 * features must already be in the registries that the context sees.
 */
public final class PresetPlacedFeatures {
	public static final ResourceKey<PlacedFeature> FOREST_TREES = key("forest_trees");
	public static final ResourceKey<PlacedFeature> MEADOW_TREES = key("meadow_trees");
	public static final ResourceKey<PlacedFeature> SNOW = key("snow");
	public static final ResourceKey<PlacedFeature> STRATA = key("strata");
	public static final ResourceKey<PlacedFeature> SWAMP_SURFACE = key("swamp_surface");
	public static final ResourceKey<PlacedFeature> ERODE = key("erode");

	private PresetPlacedFeatures() {
	}

	/**
	 * Builds a key in the placed-feature registry, under the mod's namespace, as given by
	 * RTFCommon.location.
	 */
	private static ResourceKey<PlacedFeature> key(String name) {
		return ResourceKey.create(Registries.PLACED_FEATURE, RTFCommon.location(name));
	}

	public static void bootstrap(Preset preset, BootstrapContext<PlacedFeature> context) {
		HolderGetter<ConfiguredFeature<?, ?>> features = context.lookup(Registries.CONFIGURED_FEATURE);
		context.register(FOREST_TREES, new PlacedFeature(features.getOrThrow(PresetConfiguredFeatures.FOREST_TREES), List.of(new FastPoissonModifier(6, 0.8F), HeightmapPlacement.onHeightmap(Heightmap.Types.MOTION_BLOCKING), BiomeFilter.biome())));
		// RarityFilter gives each chunk a 1 in 4 chance, and InSquarePlacement then moves the one
		// position to a random column in the chunk's 16 by 16 square.
		context.register(MEADOW_TREES, new PlacedFeature(features.getOrThrow(PresetConfiguredFeatures.MEADOW_TREE), List.of(RarityFilter.onAverageOnceEvery(4), InSquarePlacement.spread(), HeightmapPlacement.onHeightmap(Heightmap.Types.MOTION_BLOCKING), BiomeFilter.biome())));
		// With no modifiers, the feature gets only the starting position and no biome filter, so
		// it runs once per decoration call whatever the biome.
		context.register(SNOW, new PlacedFeature(features.getOrThrow(PresetConfiguredFeatures.SNOW), List.of()));
		context.register(STRATA, new PlacedFeature(features.getOrThrow(PresetConfiguredFeatures.STRATA), List.of()));
		// ERODE is registered only when the erosion decorator is on; otherwise its key has no
		// entry in this registry.
		if (preset.miscellaneous().erosionDecorator) {
			context.register(ERODE, new PlacedFeature(features.getOrThrow(PresetConfiguredFeatures.ERODE), List.of()));
		}
		// Each of the four spread positions is set on OCEAN_FLOOR_WG, which is the solid floor
		// under any water rather than the water's surface.
		context.register(SWAMP_SURFACE, new PlacedFeature(features.getOrThrow(PresetConfiguredFeatures.SWAMP_SURFACE), List.of(CountPlacement.of(4), InSquarePlacement.spread(), HeightmapPlacement.onHeightmap(Heightmap.Types.OCEAN_FLOOR_WG), BiomeFilter.biome())));
	}
}
