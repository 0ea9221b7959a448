/* Stand-in for Minecraft's BiomeFilter: keeps a position whose biome lists the placed feature being placed. */
package net.minecraft.world.level.levelgen.placement;

import java.util.stream.Stream;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

public class BiomeFilter extends PlacementModifier {
	private static final BiomeFilter INSTANCE = new BiomeFilter();
	public static final MapCodec<BiomeFilter> CODEC = MapCodec.unit(INSTANCE);

	public static BiomeFilter biome() {
		return INSTANCE;
	}

	@Override
	public Stream<BlockPos> getPositions(PlacementContext context, RandomSource random, BlockPos pos) {
		PlacedFeature feature = context.topFeature().orElseThrow(() -> new IllegalStateException("Tried to biome check a feature placed without its biomes"));
		// Reads the biome's own settings; Minecraft asks the chunk generator for them, which may
		// differ.
		return context.getLevel().getBiome(pos).value().getGenerationSettings().hasFeature(feature) ? Stream.of(pos) : Stream.empty();
	}

	@Override
	public PlacementModifierType<?> type() {
		return PlacementModifierType.BIOME_FILTER;
	}
}
