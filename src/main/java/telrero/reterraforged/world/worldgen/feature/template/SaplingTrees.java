/*
 * Grows the mod's tree from a sapling where the world's preset has custom biome features: the
 * preset's tree of the sapling's kind, one sapling or a square of four, pasted through the sapling
 * placement. Cherry saplings, and every sapling of a world without the preset's features, grow
 * Minecraft's trees. grown counts the trees grown this way.
 */
package telrero.reterraforged.world.worldgen.feature.template;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

import telrero.reterraforged.data.worldgen.preset.PresetConfiguredFeatures;
import telrero.reterraforged.world.worldgen.RTFRandomState;
import telrero.reterraforged.world.worldgen.feature.template.placement.TemplatePlacements;

public final class SaplingTrees {
	public static int grown;

	/** The preset's trees of each sapling: grown from one sapling, and from a square of four (null where there is none). */
	private static final Map<Block, ResourceKey<ConfiguredFeature<?, ?>>[]> TREES = Map.of(
		Blocks.OAK_SAPLING, keys(PresetConfiguredFeatures.OAK_SAPLING, null),
		Blocks.BIRCH_SAPLING, keys(PresetConfiguredFeatures.BIRCH_SAPLING, null),
		Blocks.SPRUCE_SAPLING, keys(PresetConfiguredFeatures.SPRUCE_SAPLING, PresetConfiguredFeatures.MEGA_SPRUCE_SAPLING),
		Blocks.JUNGLE_SAPLING, keys(PresetConfiguredFeatures.JUNGLE_SAPLING, PresetConfiguredFeatures.MEGA_JUNGLE_SAPLING),
		Blocks.ACACIA_SAPLING, keys(PresetConfiguredFeatures.ACACIA_SAPLING, null),
		Blocks.DARK_OAK_SAPLING, keys(null, PresetConfiguredFeatures.DARK_OAK_SAPLING)
	);

	private SaplingTrees() {
	}

	@SafeVarargs
	private static ResourceKey<ConfiguredFeature<?, ?>>[] keys(ResourceKey<ConfiguredFeature<?, ?>>... keys) {
		return keys;
	}

	/** Whether the mod's tree grew, or null when the sapling grows Minecraft's tree. */
	@Nullable
	public static Boolean grow(ServerLevel level, BlockPos pos, BlockState state, RandomSource random) {
		ResourceKey<ConfiguredFeature<?, ?>>[] trees = TREES.get(state.getBlock());
		if (trees == null || !(level.getChunkSource().randomState() instanceof RTFRandomState rtf) || rtf.preset() == null || !rtf.preset().miscellaneous().customBiomeFeatures) {
			return null;
		}
		BlockPos corner = square(level, pos, state.getBlock());
		ResourceKey<ConfiguredFeature<?, ?>> key = trees[corner != null ? 1 : 0];
		ConfiguredFeature<?, ?> tree = key == null ? null : level.registryAccess().lookupOrThrow(Registries.CONFIGURED_FEATURE).getValue(key);
		if (tree == null || !(tree.config() instanceof TemplateFeature.Config config)) {
			return false;
		}
		BlockPos origin = corner != null ? corner : pos;
		int size = corner != null ? 2 : 1;
		setSaplings(level, origin, size, Blocks.AIR.defaultBlockState());
		if (!TemplateFeature.paste(level, config, origin, random, TemplateFeature.saplingPlacement(TemplatePlacements.tree()))) {
			setSaplings(level, origin, size, state);
			return false;
		}
		grown++;
		return true;
	}

	/** The north-west corner of a square of four such saplings that holds pos, or null. */
	@Nullable
	private static BlockPos square(ServerLevel level, BlockPos pos, Block sapling) {
		for (int dx = -1; dx <= 0; dx++) {
			for (int dz = -1; dz <= 0; dz++) {
				BlockPos corner = pos.offset(dx, 0, dz);
				if (level.getBlockState(corner).is(sapling) && level.getBlockState(corner.east()).is(sapling) && level.getBlockState(corner.south()).is(sapling) && level.getBlockState(corner.offset(1, 0, 1)).is(sapling)) {
					return corner;
				}
			}
		}
		return null;
	}

	private static void setSaplings(ServerLevel level, BlockPos corner, int size, BlockState state) {
		for (int dx = 0; dx < size; dx++) {
			for (int dz = 0; dz < size; dz++) {
				level.setBlock(corner.offset(dx, 0, dz), state, Block.UPDATE_CLIENTS);
			}
		}
	}
}
