/*
 * Decides per terrain region whether it becomes a swamp basin: a seeded hash of the region id
 * picks a share of regions, and the climate sampled at the region centre must fall in a wet biome.
 * That decision and the adjusted centre climate are memoised per thread in a Center keyed by
 * region id and centre coordinates. apply, contains, isBasinRegion and applyClimate all route
 * through the same center lookup, so they agree on which regions are basins.
 */
package telrero.reterraforged.world.worldgen.cell.terrain.region;

import telrero.reterraforged.world.worldgen.biome.Humidity;
import telrero.reterraforged.world.worldgen.biome.Temperature;
import telrero.reterraforged.world.worldgen.cell.Cell;
import telrero.reterraforged.world.worldgen.cell.CellPopulator;
import telrero.reterraforged.world.worldgen.cell.biome.type.BiomeType;
import telrero.reterraforged.world.worldgen.cell.climate.ClimateModule;
import telrero.reterraforged.world.worldgen.cell.heightmap.Levels;
import telrero.reterraforged.world.worldgen.cell.terrain.Populators;
import telrero.reterraforged.world.worldgen.cell.terrain.TerrainType;
import telrero.reterraforged.world.worldgen.cell.terrain.populator.TerrainPopulator;
import telrero.reterraforged.world.worldgen.noise.NoiseUtil;
import telrero.reterraforged.world.worldgen.noise.module.Noise;
import telrero.reterraforged.world.worldgen.noise.module.Noises;
import telrero.reterraforged.world.worldgen.util.Seed;

/**
 * Turns a hashed share of terrain regions whose centre climate falls in a wet
 * biome into low basins, blending them into the border terrain near region edges.
 */
public final class SwampBasins implements CellPopulator {
	/**
	 * Added to the centre sample's biomeRegionId, so basin cells carry a region id offset from the
	 * surrounding climate's.
	 */
	public static final float HELD_CLIMATE = 2.0F;

	// Per-region climate jitter applied around each basin's centre climate.
	private static final float VARIETY = 0.25F;

	/**
	 * Passed to levels.water to give the height cap that contains checks cells against.
	 */
	private static final int TOP = 8;
	private static final int MOUNDS = 4;
	/**
	 * Scales terrainRegionEdge into the blend weight: an edge value of 0.25 gives alpha 0.5, and
	 * any value of 0.5 or more gives full basin.
	 */
	private static final float BLEND = 2.0F;

	private final CellPopulator regions;
	private final CellPopulator border;
	private final TerrainPopulator basin;
	private final ClimateModule climate;
	private final int seed;
	private final int threshold;
	private final float top;
	/**
	 * Center is mutable, so each thread keeps its own memo and needs no locking.
	 */
	private final ThreadLocal<Center> center = ThreadLocal.withInitial(Center::new);

	private SwampBasins(CellPopulator regions, CellPopulator border, TerrainPopulator basin, ClimateModule climate, int seed, float share, float top) {
		this.regions = regions;
		this.border = border;
		this.basin = basin;
		this.climate = climate;
		this.seed = seed;
		// The masked hash lies in 0..Integer.MAX_VALUE, so share becomes a fraction of that range:
		// share 0.25 gives a threshold of 536870911. Shares above 1 are capped, so every region
		// can pass the hash test.
		this.threshold = (int) ((double) Integer.MAX_VALUE * Math.min(share, 1.0F));
		this.top = top;
	}

	public static SwampBasins make(CellPopulator regions, CellPopulator border, Seed seed, Levels levels, ClimateModule climate, float share) {
		Seed basinSeed = seed.offset(6173);

		Noise mounds = Noises.perlin(basinSeed.next(), 96, 2);
		mounds = Noises.mul(Noises.pow(mounds, 2.0F), levels.scale(MOUNDS));
		// Flat basin floor a quarter of a level unit above water, with squared Perlin mounds added
		// on top.
		Noise bottom = Noises.constant(levels.water + (levels.unit * 0.25F));
		TerrainPopulator basin = new TerrainPopulator(TerrainType.FLATS, bottom, mounds, Populators.DEFAULT_EROSION, Populators.LOWLAND_WEIRDNESS, 1.0F);

		return new SwampBasins(regions, border, basin, climate, basinSeed.next(), share, levels.water(TOP));
	}

	@Override
	public void apply(Cell cell, float x, float z) {
		// Regions that are not basins are left entirely to the normal region populator.
		if(this.center(cell) == null) {
			this.regions.apply(cell, x, z);
			return;
		}
		float alpha = cell.terrainRegionEdge * BLEND;
		if(alpha >= 1) {
			this.basin.apply(cell, x, z);
			return;
		}
		// Border values are saved before basin.apply overwrites the cell, then each field is
		// lerped; at alpha 0.5 the height ends halfway between border and basin.
		this.border.apply(cell, x, z);
		float height = cell.height;
		float erosion = cell.erosion;
		float weirdness = cell.weirdness;
		basin.apply(cell, x, z);
		cell.height = NoiseUtil.lerp(height, cell.height, alpha);
		cell.erosion = NoiseUtil.lerp(erosion, cell.erosion, alpha);
		cell.weirdness = NoiseUtil.lerp(weirdness, cell.weirdness, alpha);
	}

	public boolean contains(Cell cell) {
		// A cell in a basin region that still rises above the cap does not count as inside the
		// basin.
		return cell.height <= this.top && this.center(cell) != null;
	}

	public boolean isBasinRegion(Cell cell) {
		return this.center(cell) != null;
	}

	public void applyClimate(Cell cell) {
		// Callers must check isBasinRegion first, since center returns null outside basin regions.
		Center center = this.center(cell);
		cell.temperature = center.temperature;
		cell.moisture = center.moisture;
		cell.biomeRegionId = center.biomeRegion;
	}

	private Center center(Cell cell) {
		float id = cell.terrainRegionId;
		// The cheap hash test runs before any climate sampling, so most regions never reach the
		// memo.
		if(!this.chosen(id)) {
			return null;
		}
		Center center = this.center.get();
		// A memo hit needs the id and both centre coordinates to match; any change triggers a
		// fresh climate sample.
		if(!center.holds(id, cell.terrainRegionCenterX, cell.terrainRegionCenterZ)) {
			Cell sample = new Cell();
			this.climate.apply(sample, cell.terrainRegionCenterX, cell.terrainRegionCenterZ, cell.terrainRegionCenterX, cell.terrainRegionCenterZ, false);
			center.basin = isWet(sample.biome);
			int hash = this.hash(id);
			// Bits 8 to 15 of the hash map to a jitter in -0.25..0.25: byte 0 gives -0.25 and byte
			// 255 gives +0.25. Bits 16 to 23 jitter moisture the same way.
			float temperature = sample.temperature + (VARIETY * (((hash >>> 8) & 0xFF) / 127.5F - 1F));
			// Moisture is first raised to at least the LEVEL_3 midpoint, then jittered, then
			// clamped back to at least the LEVEL_3 minimum.
			float moisture = Math.max(sample.moisture, Humidity.LEVEL_3.mid()) + (VARIETY * (((hash >>> 16) & 0xFF) / 127.5F - 1F));
			center.temperature = Math.max(temperature, Temperature.LEVEL_1.min());
			center.moisture = Math.max(moisture, Humidity.LEVEL_3.min());
			center.biomeRegion = sample.biomeRegionId + HELD_CLIMATE;
			center.hold(id, cell.terrainRegionCenterX, cell.terrainRegionCenterZ);
		}
		// Regions that pass the hash test but are not wet are memoised too, with basin false, so
		// they return null without being sampled again.
		return center.basin ? center : null;
	}

	private boolean chosen(float id) {
		// Clearing the sign bit keeps the compared value non-negative.
		return (this.hash(id) & 0x7FFFFFFF) < this.threshold;
	}

	private int hash(float id) {
		// The same id and seed always give the same hash; the multiply and shift steps spread
		// nearby float bit patterns across the whole int range.
		int hash = Float.floatToRawIntBits(id) ^ this.seed;
		hash *= 0x9E3779B1;
		hash ^= hash >>> 15;
		hash *= 0x85EBCA77;
		hash ^= hash >>> 13;
		return hash;
	}

	private static boolean isWet(BiomeType type) {
		return type == BiomeType.TROPICAL_RAINFOREST || type == BiomeType.TEMPERATE_RAINFOREST || type == BiomeType.TEMPERATE_FOREST || type == BiomeType.TAIGA;
	}

	static final class Center {
		/**
		 * Starts false, so the first holds call on a new thread always misses.
		 */
		private boolean valid;
		private float id;
		private float centerX;
		private float centerZ;
		private float temperature;
		private float moisture;
		private float biomeRegion;
		private boolean basin;

		boolean holds(float id, float centerX, float centerZ) {
			return this.valid && this.id == id && this.centerX == centerX && this.centerZ == centerZ;
		}

		void hold(float id, float centerX, float centerZ) {
			this.id = id;
			this.centerX = centerX;
			this.centerZ = centerZ;
			this.valid = true;
		}
	}
}
