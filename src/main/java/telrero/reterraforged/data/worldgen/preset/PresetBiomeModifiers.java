/*
 * The NeoForge biome modifiers a preset's datapack holds: the vegetation densities of the preset
 * on every biome, the swamp surface in the swamp, and as the preset says, the mod's trees in
 * place of Minecraft's in the forest and the plains, and the snow, strata and erosion decorations
 * in the overworld; and the game's springs and lava lakes taken from the biomes where the preset
 * switches them off.
 */
package telrero.reterraforged.data.worldgen.preset;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.common.world.BiomeModifiers;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import telrero.reterraforged.RTFCommon;
import telrero.reterraforged.data.worldgen.preset.settings.MiscellaneousSettings;
import telrero.reterraforged.data.worldgen.preset.settings.Preset;
import telrero.reterraforged.world.worldgen.biome.modifier.VegetationDensity;
import telrero.reterraforged.world.worldgen.biome.modifier.neoforge.ForgeBiomeModifier;

/**
 * Registers biome modifiers into the datapack's bootstrap context under the mod's "preset/" keys,
 * reading the preset's miscellaneous settings.
 */
public final class PresetBiomeModifiers {

	private PresetBiomeModifiers() {
	}

	/**
	 * Two modifiers, density and swamp surface, are always registered; the rest depend on flags.
	 * Every getOrThrow fails if the looked-up biome, tag or placed feature is absent from the
	 * context.
	 */
	public static void bootstrap(Preset preset, BootstrapContext<BiomeModifier> context) {
		HolderGetter<Biome> biomes = context.lookup(Registries.BIOME);
		HolderGetter<PlacedFeature> features = context.lookup(Registries.PLACED_FEATURE);
		MiscellaneousSettings misc = preset.miscellaneous();
		// The three density figures come straight from the preset's miscellaneous settings.
		context.register(key("vegetation_density"), ForgeBiomeModifier.density(new VegetationDensity(misc.grassDensity, misc.treeDensity, misc.plantDensity)));
		// Adds the swamp surface feature to the swamp biome only, in the top-layer step.
		context.register(key("add_swamp_surface"), new BiomeModifiers.AddFeaturesBiomeModifier(HolderSet.direct(biomes.getOrThrow(Biomes.SWAMP)), HolderSet.direct(features.getOrThrow(PresetPlacedFeatures.SWAMP_SURFACE)), GenerationStep.Decoration.TOP_LAYER_MODIFICATION));
		if (misc.customBiomeFeatures) {
			// Takes Minecraft's two tree features out of the forest and the plains, but only in
			// the vegetal step; the next two lines add the mod's trees in that same step.
			context.register(key("remove_trees"), new BiomeModifiers.RemoveFeaturesBiomeModifier(HolderSet.direct(biomes.getOrThrow(Biomes.FOREST), biomes.getOrThrow(Biomes.PLAINS)),
				HolderSet.direct(features.getOrThrow(vanilla("trees_birch_and_oak")), features.getOrThrow(vanilla("trees_plains"))), Set.of(GenerationStep.Decoration.VEGETAL_DECORATION)));
			context.register(key("add_forest_trees"), new BiomeModifiers.AddFeaturesBiomeModifier(HolderSet.direct(biomes.getOrThrow(Biomes.FOREST)), HolderSet.direct(features.getOrThrow(PresetPlacedFeatures.FOREST_TREES)), GenerationStep.Decoration.VEGETAL_DECORATION));
			context.register(key("add_meadow_trees"), new BiomeModifiers.AddFeaturesBiomeModifier(HolderSet.direct(biomes.getOrThrow(Biomes.PLAINS)), HolderSet.direct(features.getOrThrow(PresetPlacedFeatures.MEADOW_TREES)), GenerationStep.Decoration.VEGETAL_DECORATION));
		}
		// Snow needs both flags: the decorator switched on and the snow line enabled.
		if (misc.naturalSnowDecorator && misc.snowLine.enabled) {
			context.register(key("add_snow"), new BiomeModifiers.AddFeaturesBiomeModifier(biomes.getOrThrow(BiomeTags.IS_OVERWORLD), HolderSet.direct(features.getOrThrow(PresetPlacedFeatures.SNOW)), GenerationStep.Decoration.TOP_LAYER_MODIFICATION));
		}
		if (misc.strataDecorator) {
			context.register(key("add_strata"), new BiomeModifiers.AddFeaturesBiomeModifier(biomes.getOrThrow(BiomeTags.IS_OVERWORLD), HolderSet.direct(features.getOrThrow(PresetPlacedFeatures.STRATA)), GenerationStep.Decoration.LOCAL_MODIFICATIONS));
		}
		if (misc.erosionDecorator) {
			context.register(key("add_erosion"), new BiomeModifiers.AddFeaturesBiomeModifier(biomes.getOrThrow(BiomeTags.IS_OVERWORLD), HolderSet.direct(features.getOrThrow(PresetPlacedFeatures.ERODE)), GenerationStep.Decoration.TOP_LAYER_MODIFICATION));
		}
		// Gathers the names of Minecraft placed features to strip. For example, with water springs
		// on but lava springs and lava lakes off, the list holds spring_lava,
		// lake_lava_underground and lake_lava_surface, all removed by one modifier.
		List<String> removed = new ArrayList<>();
		if (!misc.vanillaSprings) {
			removed.add("spring_water");
		}
		if (!misc.vanillaLavaSprings) {
			removed.add("spring_lava");
		}
		if (!misc.vanillaLavaLakes) {
			removed.addAll(List.of("lake_lava_underground", "lake_lava_surface"));
		}
		// With every vanilla option left on, no removal modifier is registered at all.
		if (!removed.isEmpty()) {
			context.register(key("remove_springs_and_lakes"), new BiomeModifiers.RemoveFeaturesBiomeModifier(biomes.getOrThrow(BiomeTags.IS_OVERWORLD),
				HolderSet.direct(removed.stream().map(name -> features.getOrThrow(vanilla(name))).toList()), Set.of(GenerationStep.Decoration.LAKES, GenerationStep.Decoration.FLUID_SPRINGS)));
		}
	}

	private static ResourceKey<BiomeModifier> key(String name) {
		// Key in the mod's namespace with a "preset/" path, for example preset/add_snow.
		return ResourceKey.create(NeoForgeRegistries.Keys.BIOME_MODIFIERS, RTFCommon.location("preset/" + name));
	}

	private static ResourceKey<PlacedFeature> vanilla(String name) {
		// The default namespace is Minecraft's, for the game's own placed features.
		return ResourceKey.create(Registries.PLACED_FEATURE, Identifier.withDefaultNamespace(name));
	}
}
