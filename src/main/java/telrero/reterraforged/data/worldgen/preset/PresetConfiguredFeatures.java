/*
 * The configured features a preset's datapack holds: the mod's trees (the meadow, birch and forest
 * trees, and the trees its saplings grow), each a choice of tree templates made here, and the
 * snow, strata and swamp surface decorations, and the erosion of the surface when the preset has it.
 */
package telrero.reterraforged.data.worldgen.preset;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.feature.configurations.SimpleBlockConfiguration;

import telrero.reterraforged.RTFCommon;
import telrero.reterraforged.data.worldgen.preset.settings.Preset;
import telrero.reterraforged.world.worldgen.feature.DecorateErosionFeature;
import telrero.reterraforged.world.worldgen.feature.DecorateStrataFeature;
import telrero.reterraforged.world.worldgen.feature.RTFFeatures;
import telrero.reterraforged.world.worldgen.feature.template.TemplateFeature;
import telrero.reterraforged.world.worldgen.feature.template.paste.PasteConfig;
import telrero.reterraforged.world.worldgen.feature.template.template.BlockInfo;
import telrero.reterraforged.world.worldgen.feature.template.template.FeatureTemplate;

/**
 * Registers the configured features a preset's datapack holds, with every tree shape built here as
 * block lists rather than loaded from files.
 */
public final class PresetConfiguredFeatures {
	/**
	 * Keys sit in the mod's namespace; the sapling trees use a "sapling/" path.
	 */
	public static final ResourceKey<ConfiguredFeature<?, ?>> MEADOW_TREE = key("meadow_tree");
	public static final ResourceKey<ConfiguredFeature<?, ?>> BIRCH_TREES = key("birch_trees");
	public static final ResourceKey<ConfiguredFeature<?, ?>> FOREST_TREES = key("forest_trees");
	public static final ResourceKey<ConfiguredFeature<?, ?>> OAK_SAPLING = key("sapling/oak");
	public static final ResourceKey<ConfiguredFeature<?, ?>> BIRCH_SAPLING = key("sapling/birch");
	public static final ResourceKey<ConfiguredFeature<?, ?>> SPRUCE_SAPLING = key("sapling/spruce");
	public static final ResourceKey<ConfiguredFeature<?, ?>> MEGA_SPRUCE_SAPLING = key("sapling/mega_spruce");
	public static final ResourceKey<ConfiguredFeature<?, ?>> JUNGLE_SAPLING = key("sapling/jungle");
	public static final ResourceKey<ConfiguredFeature<?, ?>> MEGA_JUNGLE_SAPLING = key("sapling/mega_jungle");
	public static final ResourceKey<ConfiguredFeature<?, ?>> ACACIA_SAPLING = key("sapling/acacia");
	public static final ResourceKey<ConfiguredFeature<?, ?>> DARK_OAK_SAPLING = key("sapling/dark_oak");
	public static final ResourceKey<ConfiguredFeature<?, ?>> SNOW = key("snow");
	public static final ResourceKey<ConfiguredFeature<?, ?>> STRATA = key("strata");
	public static final ResourceKey<ConfiguredFeature<?, ?>> SWAMP_SURFACE = key("swamp_surface");
	/**
	 * ERODE is registered only when the preset's erosion decorator is on.
	 */
	public static final ResourceKey<ConfiguredFeature<?, ?>> ERODE = key("erode");

	/** Logs reach up to 3 blocks down to the ground; leaves decay as usual; a tree that would leave the world is not pasted. */
	private static final PasteConfig PASTE = new PasteConfig(3, false, false, false, true);

	private PresetConfiguredFeatures() {
	}

	private static ResourceKey<ConfiguredFeature<?, ?>> key(String name) {
		return ResourceKey.create(Registries.CONFIGURED_FEATURE, RTFCommon.location(name));
	}

	public static void bootstrap(Preset preset, BootstrapContext<ConfiguredFeature<?, ?>> context) {
		// Two oak shapes, 5 and 6 blocks tall, each with a single-block trunk and a leaf radius of
		// 2.
		List<FeatureTemplate> oaks = List.of(tree(Blocks.OAK_LOG, Blocks.OAK_LEAVES, 1, 5, 2, false), tree(Blocks.OAK_LOG, Blocks.OAK_LEAVES, 1, 6, 2, false));
		List<FeatureTemplate> birches = List.of(tree(Blocks.BIRCH_LOG, Blocks.BIRCH_LEAVES, 1, 6, 2, false), tree(Blocks.BIRCH_LOG, Blocks.BIRCH_LEAVES, 1, 7, 2, false));
		// The forest choice holds four templates, the two oaks followed by the two birches.
		List<FeatureTemplate> forest = new ArrayList<>(oaks);
		forest.addAll(birches);
		// The last argument is passed as the feature's bees value: 0.5 for meadow trees, 0.05 for
		// the oak and birch saplings, and 0 for the rest.
		trees(context, MEADOW_TREE, oaks, 0.5F);
		trees(context, BIRCH_TREES, birches, 0.0F);
		trees(context, FOREST_TREES, forest, 0.0F);
		trees(context, OAK_SAPLING, oaks, 0.05F);
		trees(context, BIRCH_SAPLING, birches, 0.05F);
		trees(context, SPRUCE_SAPLING, List.of(tree(Blocks.SPRUCE_LOG, Blocks.SPRUCE_LEAVES, 1, 8, 3, true)), 0.0F);
		// The mega trees use a 2-by-2 trunk, since width is 2.
		trees(context, MEGA_SPRUCE_SAPLING, List.of(tree(Blocks.SPRUCE_LOG, Blocks.SPRUCE_LEAVES, 2, 14, 4, true)), 0.0F);
		trees(context, JUNGLE_SAPLING, List.of(tree(Blocks.JUNGLE_LOG, Blocks.JUNGLE_LEAVES, 1, 8, 2, false)), 0.0F);
		trees(context, MEGA_JUNGLE_SAPLING, List.of(tree(Blocks.JUNGLE_LOG, Blocks.JUNGLE_LEAVES, 2, 14, 3, false)), 0.0F);
		trees(context, ACACIA_SAPLING, List.of(tree(Blocks.ACACIA_LOG, Blocks.ACACIA_LEAVES, 1, 6, 3, false)), 0.0F);
		trees(context, DARK_OAK_SAPLING, List.of(tree(Blocks.DARK_OAK_LOG, Blocks.DARK_OAK_LEAVES, 2, 7, 3, false)), 0.0F);
		context.register(SNOW, new ConfiguredFeature<>(RTFFeatures.DECORATE_SNOW, NoneFeatureConfiguration.INSTANCE));
		// The strata feature takes the preset's flag for ore-compatible stone only.
		context.register(STRATA, new ConfiguredFeature<>(RTFFeatures.DECORATE_STRATA, new DecorateStrataFeature.Config(preset.miscellaneous().oreCompatibleStoneOnly)));
		context.register(SWAMP_SURFACE, new ConfiguredFeature<>(Feature.SIMPLE_BLOCK, new SimpleBlockConfiguration(Blocks.MUD.defaultBlockState())));
		if (preset.miscellaneous().erosionDecorator) {
			// The erosion feature gets the preset's surface settings and its plain-stone flag.
			context.register(ERODE, new ConfiguredFeature<>(RTFFeatures.DECORATE_EROSION, new DecorateErosionFeature.Config(preset.surface(), preset.miscellaneous().plainStoneErosion)));
		}
	}

	private static void trees(BootstrapContext<ConfiguredFeature<?, ?>> context, ResourceKey<ConfiguredFeature<?, ?>> key, List<FeatureTemplate> templates, float bees) {
		// Every tree feature shares the same PASTE settings and differs only in its templates and
		// bees value.
		context.register(key, new ConfiguredFeature<>(RTFFeatures.TEMPLATE, new TemplateFeature.Config(templates, PASTE, bees)));
	}

	/**
	 * A tree: a trunk width blocks square and height blocks high, under a crown of leaves that
	 * reaches radius blocks out from the trunk; a cone narrowing to the top, or a round crown of its
	 * top three layers.
	 */
	private static FeatureTemplate tree(Block log, Block leaves, int width, int height, int radius, boolean cone) {
		List<BlockInfo> blocks = new ArrayList<>();
		// The number of leafy layers at the top: height-2 for a cone, otherwise 3, which counts
		// from height-3 up to the layer above the trunk.
		int crown = cone ? height - 2 : 3;
		for (int y = 0; y <= height; y++) {
			// r is the leaf radius of layer y, or -1 below the crown. For an oak of height 5 and
			// radius 2, layers 0 and 1 get -1, layers 2 to 4 get 2, and layer 5 gets 1. For a
			// spruce cone of height 8 and radius 3, the crown is 6: layer 2 gets 3, layer 5 gets
			// 3*3/6 = 1, and layer 8 gets 0.
			int r = y < height - crown ? -1 : cone ? radius * (height - y) / crown : y == height ? radius - 1 : radius;
			// Reach is never negative, so a layer with r = -1 loops only over the trunk's own
			// columns and places logs alone.
			int reach = Math.max(r, 0);
			for (int x = -reach; x < width + reach; x++) {
				for (int z = -reach; z < width + reach; z++) {
					// Logs fill layers 0 to height-1; layer height holds only leaves, so even a
					// cone's radius-0 tip gets one leaf layer over the trunk.
					boolean trunk = y < height && x >= 0 && x < width && z >= 0 && z < width;
					// dx and dz are distances from the trunk's square rather than from its centre.
					// With width 2, x = 2 gives dx 1, and x = -1 gives dx 1.
					int dx = x < 0 ? -x : Math.max(0, x - width + 1);
					int dz = z < 0 ? -z : Math.max(0, z - width + 1);
					// Cuts the square corners to round the crown. At radius 2, the offset (1,1)
					// gives 2 and is placed, while (2,1) gives 5 and is dropped.
					if (trunk || dx * dx + dz * dz <= r * r) {
						// Positions are relative to the trunk's corner block at the origin.
						blocks.add(new BlockInfo(new BlockPos(x, y, z), (trunk ? log : leaves).defaultBlockState()));
					}
				}
			}
		}
		return new FeatureTemplate(blocks);
	}
}
