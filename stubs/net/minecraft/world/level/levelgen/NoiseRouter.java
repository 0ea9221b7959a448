/*
 * Stand-in for Minecraft's NoiseRouter: the density functions a dimension generates from, the
 * climate's six (which pick the biomes) and the final density (solid where above 0).
 */
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * Only seven functions here; Minecraft's router also holds the aquifer, initial density and ore
 * vein functions, which this codec ignores when decoding.
 */
public record NoiseRouter(DensityFunction temperature, DensityFunction vegetation, DensityFunction continents, DensityFunction erosion, DensityFunction depth, DensityFunction ridges, DensityFunction finalDensity) {
	public static final Codec<NoiseRouter> CODEC = RecordCodecBuilder.create(instance -> instance.group(
		DensityFunction.HOLDER_HELPER_CODEC.fieldOf("temperature").forGetter(NoiseRouter::temperature),
		DensityFunction.HOLDER_HELPER_CODEC.fieldOf("vegetation").forGetter(NoiseRouter::vegetation),
		DensityFunction.HOLDER_HELPER_CODEC.fieldOf("continents").forGetter(NoiseRouter::continents),
		DensityFunction.HOLDER_HELPER_CODEC.fieldOf("erosion").forGetter(NoiseRouter::erosion),
		DensityFunction.HOLDER_HELPER_CODEC.fieldOf("depth").forGetter(NoiseRouter::depth),
		DensityFunction.HOLDER_HELPER_CODEC.fieldOf("ridges").forGetter(NoiseRouter::ridges),
		DensityFunction.HOLDER_HELPER_CODEC.fieldOf("final_density").forGetter(NoiseRouter::finalDensity)
	).apply(instance, NoiseRouter::new));

	public NoiseRouter mapAll(DensityFunction.Visitor visitor) {
		return new NoiseRouter(temperature.mapAll(visitor), vegetation.mapAll(visitor), continents.mapAll(visitor), erosion.mapAll(visitor), depth.mapAll(visitor), ridges.mapAll(visitor), finalDensity.mapAll(visitor));
	}
}
