/*
 * Wears the steep ground of a chunk down, from its corner: where the cell's gradient is steeper
 * than the rock steepness and the ground lies above the rock's minimum height (raised by up to its
 * variance, following a noise of the world), the soil on top turns to rock; else, steeper than the
 * dirt steepness and above the dirt's height, to bare dirt; else, steeper than the scree
 * steepness, to scree (gravel). The rock is plain stone, or with plain stone erosion off the rock
 * the soil lay on.
 */
package telrero.reterraforged.world.worldgen.feature;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

import telrero.reterraforged.data.worldgen.preset.settings.SurfaceSettings;
import telrero.reterraforged.world.worldgen.GeneratorContext;
import telrero.reterraforged.world.worldgen.RTFRandomState;
import telrero.reterraforged.world.worldgen.cell.Cell;
import telrero.reterraforged.world.worldgen.densityfunction.tile.Tile;
import telrero.reterraforged.world.worldgen.noise.module.Noise;
import telrero.reterraforged.world.worldgen.noise.module.Noises;

public class DecorateErosionFeature extends Feature<DecorateErosionFeature.Config> {

	public DecorateErosionFeature() {
		super(Config.CODEC);
	}

	/** The block that ground at y with the given gradient wears down to, or null where it stays; variance is the noise in 0..1. */
	public static Block eroded(SurfaceSettings.Erosion erosion, int y, float gradient, float variance, Block rock) {
		if (gradient > erosion.rockSteepness && y > erosion.rockMin + variance * erosion.rockVariance) {
			return rock;
		}
		if (gradient > erosion.dirtSteepness && y > erosion.dirtMin + variance * erosion.dirtVariance) {
			return Blocks.DIRT;
		}
		return gradient > erosion.screeSteepness ? Blocks.GRAVEL : null;
	}

	@Override
	public boolean place(FeaturePlaceContext<Config> context) {
		WorldGenLevel level = context.level();
		if (!(level.getLevel().getChunkSource().randomState() instanceof RTFRandomState rtf) || rtf.generatorContext() == null || rtf.generatorContext().cache == null) {
			return false;
		}
		GeneratorContext generator = rtf.generatorContext();
		SurfaceSettings.Erosion erosion = context.config().surface().erosion();
		Noise variance = Noises.perlin(generator.seed + 2, 128, 2);
		BlockPos origin = context.origin();
		Tile tile = generator.cache.provideAtChunk(origin.getX() >> 4, origin.getZ() >> 4);
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
		for (int x = origin.getX(); x < origin.getX() + 16; x++) {
			for (int z = origin.getZ(); z < origin.getZ() + 16; z++) {
				int y = level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, x, z) - 1;
				if (!level.getBlockState(pos.set(x, y, z)).is(BlockTags.DIRT)) {
					continue;
				}
				Cell cell = tile.lookup(x, z);
				BlockState below = level.getBlockState(pos.set(x, y - 1, z));
				Block rock = context.config().plainStone() || below.is(BlockTags.DIRT) || below.isAir() || !below.getFluidState().isEmpty() ? Blocks.STONE : below.getBlock();
				Block block = eroded(erosion, y, cell.gradient, variance.compute(x, z, 0), rock);
				if (block != null) {
					level.setBlock(pos.set(x, y, z), block.defaultBlockState(), Block.UPDATE_CLIENTS);
				}
			}
		}
		return true;
	}

	/** The preset's erosion settings, and whether the rock is plain stone. */
	public record Config(SurfaceSettings surface, boolean plainStone) implements FeatureConfiguration {
		public static final Codec<Config> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			SurfaceSettings.CODEC.fieldOf("surface").forGetter(Config::surface),
			Codec.BOOL.fieldOf("plain_stone").forGetter(Config::plainStone)
		).apply(instance, Config::new));
	}
}
