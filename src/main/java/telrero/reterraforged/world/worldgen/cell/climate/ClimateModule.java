/*
 * The climate of a cell. The world is split into biome regions (cells of the biome size, their
 * borders moved by the biome warp and the edge noise); a region's temperature and moisture are
 * those of its centre, from two large noises shaped by the preset's scale, falloff, bias and
 * bounds and swayed by the macro noise, and give the region its biome type. With warm rainforest
 * oceans, the sea of a tropical rainforest region is as warm as the game's warm oceans.
 */
package telrero.reterraforged.world.worldgen.cell.climate;

import telrero.reterraforged.data.worldgen.preset.settings.ClimateSettings;
import telrero.reterraforged.world.worldgen.biome.Temperature;
import telrero.reterraforged.world.worldgen.cell.Cell;
import telrero.reterraforged.world.worldgen.cell.biome.type.BiomeType;
import telrero.reterraforged.world.worldgen.noise.NoiseUtil;
import telrero.reterraforged.world.worldgen.noise.domain.Domain;
import telrero.reterraforged.world.worldgen.noise.function.DistanceFunction;
import telrero.reterraforged.world.worldgen.noise.module.Noise;
import telrero.reterraforged.world.worldgen.noise.module.Noises;
import telrero.reterraforged.world.worldgen.noise.module.Voronoi;
import telrero.reterraforged.world.worldgen.util.Seed;

public class ClimateModule {
	private static final float JITTER = 0.8F;
	private static final float MACRO = 0.25F;

	private final int seed;
	private final float biomeSize;
	private final Domain warp;
	private final Noise temperature;
	private final Noise moisture;
	private final Noise macro;
	private final ClimateSettings.RangeValue temperatureRange;
	private final ClimateSettings.RangeValue moistureRange;
	private final boolean warmRainforestOceans;
	private final ThreadLocal<Voronoi> regions = ThreadLocal.withInitial(Voronoi::new);

	public ClimateModule(Seed seed, ClimateSettings settings) {
		ClimateSettings.BiomeShape shape = settings.biomeShape;
		ClimateSettings.BiomeNoise edges = settings.biomeEdgeShape;
		this.seed = seed.next();
		this.biomeSize = Math.max(1, shape.biomeSize);
		Domain edge = Domain.warp(edgeNoise(edges, seed.next()), edgeNoise(edges, seed.next()), edges.strength);
		this.warp = Domain.perlin(seed.next(), shape.biomeWarpScale, 2, shape.biomeWarpStrength).then(edge);
		this.temperature = Noises.perlin(seed.next() + settings.temperature.seedOffset, settings.temperature.scale * shape.biomeSize, 2);
		this.moisture = Noises.perlin(seed.next() + settings.moisture.seedOffset, settings.moisture.scale * shape.biomeSize, 2);
		this.macro = Noises.perlin(seed.next(), shape.macroNoiseSize * shape.biomeSize, 1);
		this.temperatureRange = settings.temperature;
		this.moistureRange = settings.moisture;
		this.warmRainforestOceans = settings.warmRainforestOceans;
	}

	/**
	 * Fills the biome type, temperature, moisture and biome region id. The region is the one at
	 * (regionX, regionZ), moved first by the warp read at (x, z) when warp is set; a caller that
	 * already holds a region's centre looks it up unmoved.
	 */
	public void apply(Cell cell, float x, float z, float regionX, float regionZ, boolean warp) {
		float rx = regionX;
		float rz = regionZ;
		if (warp) {
			long moved = this.warp.warp(x, z, 0);
			rx += Domain.offsetX(moved) - x;
			rz += Domain.offsetZ(moved) - z;
		}
		Voronoi region = this.regions.get().find(rx, rz, this.seed, this.biomeSize, JITTER, DistanceFunction.EUCLIDEAN);
		float macro = this.macro.compute(region.x, region.z, 0);
		float temperature = range(NoiseUtil.lerp(this.temperature.compute(region.x, region.z, 0), macro, MACRO), this.temperatureRange);
		float moisture = range(NoiseUtil.lerp(this.moisture.compute(region.x, region.z, 0), 1.0F - macro, MACRO), this.moistureRange);
		cell.temperature = temperature * 2.0F - 1.0F;
		cell.moisture = moisture * 2.0F - 1.0F;
		cell.biomeRegionId = region.id(this.seed, 1);
		cell.biome = BiomeType.of(temperature, moisture, cell.terrain != null && cell.terrain.isMountain());
		if (this.warmRainforestOceans && cell.biome == BiomeType.TROPICAL_RAINFOREST && cell.terrain != null && (cell.terrain.isDeepOcean() || cell.terrain.isShallowOcean())) {
			cell.temperature = Math.max(cell.temperature, Temperature.LEVEL_4.mid());
		}
	}

	// sharpens the value about its middle by the falloff, shifts it by the bias, then fits it into min..max
	private static float range(float value, ClimateSettings.RangeValue range) {
		float shaped = 0.5F + (value - 0.5F) * (1.0F + 0.25F * (range.falloff - 1)) + range.bias * 0.5F;
		return NoiseUtil.lerp(range.min, range.max, NoiseUtil.clamp(shaped, 0.0F, 1.0F));
	}

	private static Noise edgeNoise(ClimateSettings.BiomeNoise edges, int seed) {
		return switch (edges.type) {
			case SIMPLEX -> Noises.simplex(seed, edges.scale, edges.octaves, edges.gain, edges.lacunarity);
			case PERLIN -> Noises.perlin(seed, edges.scale, edges.octaves, edges.gain, edges.lacunarity);
			case CUBIC -> Noises.cubic(seed, edges.scale, edges.octaves, edges.gain, edges.lacunarity);
		};
	}
}
