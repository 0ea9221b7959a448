/*
 * A feature that pastes one of its templates, chosen at random and turned at random about its
 * base, through the tree placement, and sometimes hangs a bee nest on the trunk. For a sapling the
 * same paste goes through saplingPlacement, which replaces only air, leaves and what trees may
 * replace but water, so the blocks around and below the sapling stay.
 */
package telrero.reterraforged.world.worldgen.feature.template;

import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

import telrero.reterraforged.world.worldgen.feature.template.decorator.TreeContext;
import telrero.reterraforged.world.worldgen.feature.template.paste.PasteConfig;
import telrero.reterraforged.world.worldgen.feature.template.placement.TemplatePlacement;
import telrero.reterraforged.world.worldgen.feature.template.placement.TemplatePlacements;
import telrero.reterraforged.world.worldgen.feature.template.template.FeatureTemplate;

public class TemplateFeature extends Feature<TemplateFeature.Config> {

	public TemplateFeature() {
		super(Config.CODEC);
	}

	public static TemplatePlacement<TreeContext> saplingPlacement(TemplatePlacement<TreeContext> placement) {
		return new TemplatePlacement<>() {
			@Override
			public TreeContext createContext() {
				return placement.createContext();
			}

			@Override
			public boolean canPlaceAt(LevelAccessor level, BlockPos origin, TreeContext context) {
				return placement.canPlaceAt(level, origin, context);
			}

			@Override
			public boolean canReplaceAt(LevelAccessor level, BlockPos pos) {
				BlockState state = level.getBlockState(pos);
				return placement.canReplaceAt(level, pos) && (state.isAir() || state.is(BlockTags.LEAVES) || state.is(BlockTags.REPLACEABLE_BY_TREES) && state.getFluidState().isEmpty());
			}

			@Override
			public void placed(TreeContext context, BlockPos pos, BlockState state) {
				placement.placed(context, pos, state);
			}
		};
	}

	@Override
	public boolean place(FeaturePlaceContext<Config> context) {
		return paste(context.level(), context.config(), context.origin(), context.random(), TemplatePlacements.tree());
	}

	public static boolean paste(LevelAccessor level, Config config, BlockPos origin, RandomSource random, TemplatePlacement<TreeContext> placement) {
		FeatureTemplate template = config.templates().get(random.nextInt(config.templates().size()));
		TreeContext tree = placement.createContext();
		if (!FeatureTemplate.CHECKED.get(template).apply(level, tree, origin, Mirror.NONE, Rotation.values()[random.nextInt(4)], placement, config.paste())) {
			return false;
		}
		if (random.nextFloat() < config.bees()) {
			// the nest hangs on the south side of the lowest log two or more blocks above the base
			for (BlockPos log : tree.logs) {
				BlockPos side = log.relative(Direction.SOUTH);
				if (log.getY() > origin.getY() + 1 && level.isEmptyBlock(side)) {
					level.setBlock(side, Blocks.BEE_NEST.defaultBlockState(), Block.UPDATE_CLIENTS);
					break;
				}
			}
		}
		return true;
	}

	/** The templates to choose from, how they are pasted, and the chance of a bee nest. */
	public record Config(List<FeatureTemplate> templates, PasteConfig paste, float bees) implements FeatureConfiguration {
		public static final Codec<Config> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			FeatureTemplate.CODEC.listOf().fieldOf("templates").forGetter(Config::templates),
			PasteConfig.CODEC.fieldOf("paste").forGetter(Config::paste),
			Codec.FLOAT.fieldOf("bees").forGetter(Config::bees)
		).apply(instance, Config::new));
	}
}
