/*
 * Lays the continents out and gives each cell its continent value. The world is split into cells
 * of the continent scale, their points moved by the jitter and their borders by the continent
 * noise; a cell holds a continent unless skipped, and its value falls from the centre to 0 at the
 * border, scaled down by the continent's size. How it is read depends on the continent type:
 * MULTI measures by the continent shape, MULTI_IMPROVED by true distance with the noise also
 * roughening the coasts, SINGLE is one continent about the world's origin whose value falls to 0
 * a continent scale away, EXPERIMENTAL takes the land from the noise alone, and INFINITE is land
 * everywhere. Each continent's rivers come
 * from its river map, made once and cached.
 */
package telrero.reterraforged.world.worldgen.cell.continent;

import telrero.reterraforged.data.worldgen.preset.settings.ContinentType;
import telrero.reterraforged.data.worldgen.preset.settings.Preset;
import telrero.reterraforged.data.worldgen.preset.settings.WorldSettings;
import telrero.reterraforged.world.worldgen.cell.Cell;
import telrero.reterraforged.world.worldgen.cell.CellPopulator;
import telrero.reterraforged.world.worldgen.cell.heightmap.Levels;
import telrero.reterraforged.world.worldgen.cell.rivermap.RiverCache;
import telrero.reterraforged.world.worldgen.cell.rivermap.RiverGenerator;
import telrero.reterraforged.world.worldgen.cell.rivermap.Rivermap;
import telrero.reterraforged.world.worldgen.noise.NoiseUtil;
import telrero.reterraforged.world.worldgen.noise.domain.Domain;
import telrero.reterraforged.world.worldgen.noise.function.DistanceFunction;
import telrero.reterraforged.world.worldgen.noise.module.Line;
import telrero.reterraforged.world.worldgen.noise.module.Noise;
import telrero.reterraforged.world.worldgen.noise.module.Noises;
import telrero.reterraforged.world.worldgen.noise.module.Voronoi;
import telrero.reterraforged.world.worldgen.util.Seed;

public class Continent implements CellPopulator {
	// how far the continent noise moves the borders (a share of the scale), and how much it
	// roughens the improved coasts (a share of the value)
	private static final float WARP = 0.25F;
	private static final float ROUGHNESS = 0.3F;

	private final WorldSettings.Continent settings;
	private final int seed;
	private final float scale;
	private final Domain warp;
	private final Noise noise;
	private final RiverCache rivers;
	private final ThreadLocal<Voronoi> cells = ThreadLocal.withInitial(Voronoi::new);

	public Continent(Seed seed, Preset preset, Levels levels) {
		this.settings = preset.world().continent;
		this.seed = seed.next();
		this.scale = Math.max(1, this.settings.continentScale);
		int octaves = this.settings.continentNoiseOctaves;
		int noiseScale = (int) this.scale / 2;
		this.noise = Noises.perlin(seed.next(), noiseScale, octaves, this.settings.continentNoiseGain, this.settings.continentNoiseLacunarity);
		this.warp = Domain.warp(this.noise, Noises.perlin(seed.next(), noiseScale, octaves, this.settings.continentNoiseGain, this.settings.continentNoiseLacunarity), this.scale * WARP);
		this.rivers = new RiverCache(new RiverGenerator(this, seed.offset(preset.rivers().seedOffset), preset, levels));
	}

	@Override
	public void apply(Cell cell, float x, float z) {
		long warped = this.warp.warp(x, z, 0);
		Voronoi voronoi = this.cell(Domain.offsetX(warped), Domain.offsetZ(warped));
		float edge = voronoi.edge();
		cell.continentX = Math.round(voronoi.x);
		cell.continentZ = Math.round(voronoi.z);
		cell.continentDistance = 1.0F - edge;

		boolean land = voronoi.id(this.seed, 2) >= this.settings.continentSkipping;
		float size = 1.0F - this.settings.continentSizeVariance * voronoi.id(this.seed, 3);
		float value = land ? edge * size : 0.0F;
		if (this.settings.continentType == ContinentType.SINGLE) {
			value = 1.0F - (float) Math.sqrt(Line.distSq(Domain.offsetX(warped), Domain.offsetZ(warped), 0.0F, 0.0F)) / this.scale;
		} else if (this.settings.continentType == ContinentType.MULTI_IMPROVED) {
			value += (this.noise.compute(x, z, 0) - 0.5F) * ROUGHNESS * value;
		} else if (this.settings.continentType == ContinentType.EXPERIMENTAL) {
			value = NoiseUtil.map(this.noise.compute(x, z, 0), 0.35F, 0.75F);
		} else if (this.settings.continentType == ContinentType.INFINITE) {
			value = 1.0F;
		}
		cell.continentEdge = NoiseUtil.clamp(value, 0.0F, 1.0F);
	}

	/** The river map of the continent the cell lies on. */
	public Rivermap getRivermap(Cell cell) {
		return this.rivers.getRivers(cell.continentX, cell.continentZ);
	}

	/** The continent's scale, in blocks: about the distance between continents' centres. */
	public float scale() {
		return this.scale;
	}

	// the cell of a point the continent noise has moved
	private Voronoi cell(float x, float z) {
		DistanceFunction shape = this.settings.continentType == ContinentType.MULTI ? this.settings.continentShape : DistanceFunction.EUCLIDEAN;
		Voronoi voronoi = this.cells.get().find(x, z, this.seed, this.scale, this.settings.continentJitter, shape);
		if (shape == DistanceFunction.EUCLIDEAN) {
			// the Euclidean measure is squared; the value falls with the true distance
			voronoi.nearest = (float) Math.sqrt(voronoi.nearest);
			voronoi.second = (float) Math.sqrt(voronoi.second);
		}
		return voronoi;
	}
}
