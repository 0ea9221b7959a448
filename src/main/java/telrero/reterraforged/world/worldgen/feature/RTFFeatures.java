/* The mod's feature types and placement modifier types, registered by the mod class. */
package telrero.reterraforged.world.worldgen.feature;

import net.minecraft.world.level.levelgen.placement.PlacementModifierType;

import telrero.reterraforged.world.worldgen.feature.placement.DensityFilter;
import telrero.reterraforged.world.worldgen.feature.placement.poisson.FastPoissonModifier;
import telrero.reterraforged.world.worldgen.feature.template.TemplateFeature;

/**
 * The snow, strata and template features each give Feature their config codec in their
 * constructors, and one instance serves every placement of its feature.
 */
public final class RTFFeatures {
	public static final TemplateFeature TEMPLATE = new TemplateFeature();
	public static final DecorateSnowFeature DECORATE_SNOW = new DecorateSnowFeature();
	public static final DecorateStrataFeature DECORATE_STRATA = new DecorateStrataFeature();
	public static final DecorateErosionFeature DECORATE_EROSION = new DecorateErosionFeature();
	/**
	 * A PlacementModifierType only supplies a codec, so a lambda is enough; DensityFilter and
	 * FastPoissonModifier return these fields from type(), which ties each to the codec that reads
	 * its settings.
	 */
	public static final PlacementModifierType<DensityFilter> DENSITY_FILTER = () -> DensityFilter.CODEC;
	public static final PlacementModifierType<FastPoissonModifier> FAST_POISSON = () -> FastPoissonModifier.CODEC;

	private RTFFeatures() {
	}
}
