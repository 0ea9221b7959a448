/*
 * Lays snow on the ground above the preset's snow line, over a whole chunk from its corner. The
 * line wanders up and down by the snow line's variation, following a noise of the world; at the
 * line the snow is depth layers deep, and it deepens to peakDepth layers depthRange blocks above.
 */
package telrero.reterraforged.world.worldgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

import telrero.reterraforged.data.worldgen.preset.settings.MiscellaneousSettings;
import telrero.reterraforged.world.worldgen.GeneratorContext;
import telrero.reterraforged.world.worldgen.RTFRandomState;
import telrero.reterraforged.world.worldgen.noise.module.Noise;
import telrero.reterraforged.world.worldgen.noise.module.Noises;

public class DecorateSnowFeature extends Feature<NoneFeatureConfiguration> {

	public DecorateSnowFeature() {
		super(NoneFeatureConfiguration.CODEC);
	}

	/** The noise, in 0..1, that moves the snow line of each column. */
	public static Noise randomNoise(GeneratorContext context) {
		return Noises.perlin(context.seed + 1, 128, 2);
	}

	/** The snow layers, 1..8, on ground at groundY; 0 below the snow line. */
	public static int snowLineLayers(int groundY, int x, int z, int height, int variation, int depth, int peakDepth, int depthRange, Noise rand) {
		float line = height + (rand.compute(x, z, 0) * 2.0F - 1.0F) * variation;
		if (groundY < line) {
			return 0;
		}
		float above = Math.min(1.0F, (groundY - line) / Math.max(1, depthRange));
		return Math.clamp(Math.round(depth + (peakDepth - depth) * above), 1, 8);
	}

	@Override
	public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
		WorldGenLevel level = context.level();
		if (!(level.getLevel().getChunkSource().randomState() instanceof RTFRandomState rtf) || rtf.generatorContext() == null) {
			return false;
		}
		MiscellaneousSettings.SnowLine line = rtf.preset().miscellaneous().snowLine;
		Noise rand = randomNoise(rtf.generatorContext());
		BlockState snow = Blocks.SNOW.defaultBlockState();
		BlockPos origin = context.origin();
		for (int x = origin.getX(); x < origin.getX() + 16; x++) {
			for (int z = origin.getZ(); z < origin.getZ() + 16; z++) {
				BlockPos pos = new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z), z);
				int layers = snowLineLayers(pos.getY() - 1, x, z, line.height, line.variation, line.depth, line.peakDepth, line.depthRange, rand);
				if (layers > 0 && level.isEmptyBlock(pos) && snow.canSurvive(level, pos)) {
					level.setBlock(pos, snow.setValue(SnowLayerBlock.LAYERS, layers), Block.UPDATE_CLIENTS);
				}
			}
		}
		return true;
	}
}
