/*
 * Lays the preset's rock layers (strata) into the stone under the ground, over a whole chunk from
 * its corner. Below each column's top, the stone is cut into minLayers to maxLayers layers, more
 * where the preset's strata noise is high; each layer is minDepth to maxDepth times 16 blocks
 * thick, its rock one of the rock tag's, both taken at random for the layer's number from the
 * world's seed, so the layers run on from column to column. With ore compatible stone only, the
 * rock is one that the game's ores replace as they replace stone.
 */
package telrero.reterraforged.world.worldgen.feature;

import java.util.List;
import java.util.Random;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

import telrero.reterraforged.data.worldgen.preset.PresetStrataNoise;
import telrero.reterraforged.data.worldgen.preset.settings.MiscellaneousSettings;
import telrero.reterraforged.registries.RTFRegistries;
import telrero.reterraforged.tags.RTFBlockTags;
import telrero.reterraforged.world.worldgen.RTFRandomState;
import telrero.reterraforged.world.worldgen.noise.module.Noise;

public class DecorateStrataFeature extends Feature<DecorateStrataFeature.Config> {

	public DecorateStrataFeature() {
		super(Config.CODEC);
	}

	@Override
	public boolean place(FeaturePlaceContext<Config> context) {
		WorldGenLevel level = context.level();
		if (!(level.getLevel().getChunkSource().randomState() instanceof RTFRandomState rtf) || rtf.preset() == null) {
			return false;
		}
		MiscellaneousSettings.Strata strata = rtf.preset().miscellaneous().strata;
		Noise noise = rtf.seed(level.registryAccess().lookupOrThrow(RTFRegistries.NOISE).getValueOrThrow(PresetStrataNoise.STRATA_DEPTH));
		List<Block> rock = BuiltInRegistries.BLOCK.listElements().filter(block -> block.is(RTFBlockTags.ROCK) && (!context.config().oreCompatibleStoneOnly() || block.is(BlockTags.STONE_ORE_REPLACEABLES))).map(Holder::value).toList();
		int[] depths = new int[strata.maxLayers];
		Block[] layers = new Block[strata.maxLayers];
		Random random = new Random(level.getSeed());
		for (int i = 0; i < strata.maxLayers; i++) {
			depths[i] = Math.max(1, Math.round(16 * (strata.minDepth + (strata.maxDepth - strata.minDepth) * random.nextFloat())));
			layers[i] = rock.get(random.nextInt(rock.size()));
		}
		BlockPos origin = context.origin();
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
		for (int x = origin.getX(); x < origin.getX() + 16; x++) {
			for (int z = origin.getZ(); z < origin.getZ() + 16; z++) {
				int count = strata.minLayers + Math.round((strata.maxLayers - strata.minLayers) * noise.compute(x, z, 0));
				int y = level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, x, z) - 1;
				for (int i = 0; i < count; i++) {
					for (int bottom = y - depths[i]; y > bottom && y > level.getMinY(); y--) {
						if (level.getBlockState(pos.set(x, y, z)).is(Blocks.STONE)) {
							level.setBlock(pos, layers[i].defaultBlockState(), Block.UPDATE_CLIENTS);
						}
					}
				}
			}
		}
		return true;
	}

	/** Whether the layers take only the rock that ores replace. */
	public record Config(boolean oreCompatibleStoneOnly) implements FeatureConfiguration {
		public static final Codec<Config> CODEC = Codec.BOOL.optionalFieldOf("ore_compatible_stone_only", false).xmap(Config::new, Config::oreCompatibleStoneOnly).codec();
	}
}
