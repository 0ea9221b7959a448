/*
 * Scales how many positions go on to a feature by a density: each position is kept as many times
 * as the density's whole part, and once more with the chance of its fraction, so 0 removes them
 * all and 2 doubles them. It acts in the overworld of a ReTerraForged world; elsewhere only in
 * worlds made before generation version 1, whose features it scaled in every dimension.
 */
package telrero.reterraforged.world.worldgen.feature.placement;

import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.placement.PlacementContext;
import net.minecraft.world.level.levelgen.placement.PlacementModifier;
import net.minecraft.world.level.levelgen.placement.PlacementModifierType;

import telrero.reterraforged.data.worldgen.preset.settings.Preset;
import telrero.reterraforged.data.worldgen.preset.settings.WorldSettings;
import telrero.reterraforged.registries.RTFRegistries;
import telrero.reterraforged.world.worldgen.RTFRandomState;
import telrero.reterraforged.world.worldgen.feature.RTFFeatures;

public class DensityFilter extends PlacementModifier {
	public static final MapCodec<DensityFilter> CODEC = Codec.FLOAT.fieldOf("density").xmap(DensityFilter::new, filter -> filter.density);

	private final float density;

	public DensityFilter(float density) {
		this.density = density;
	}

	/** Whether the filter acts in the overworld or, when overworld is false, in the other dimensions. */
	public static boolean scales(boolean overworld, @Nullable WorldSettings.Properties properties) {
		return overworld || properties != null && !properties.fixes(1);
	}

	/** Whether the filter acts in the level of the random state: the overworld when the state generates ReTerraForged terrain. */
	public static boolean scalesIn(RandomState randomState, RegistryAccess registries) {
		return scales(randomState instanceof RTFRandomState rtf && rtf.generatorContext() != null,
			registries.lookup(RTFRegistries.PRESET).flatMap(presets -> presets.getOptional(Preset.KEY)).map(preset -> preset.world().properties).orElse(null));
	}

	@Override
	public Stream<BlockPos> getPositions(PlacementContext context, RandomSource random, BlockPos pos) {
		if (!scalesIn(context.getLevel().getLevel().getChunkSource().randomState(), context.getLevel().registryAccess())) {
			return Stream.of(pos);
		}
		int whole = (int) this.density;
		return Stream.generate(() -> pos).limit(whole + (random.nextFloat() < this.density - whole ? 1 : 0));
	}

	@Override
	public PlacementModifierType<?> type() {
		return RTFFeatures.DENSITY_FILTER;
	}
}
