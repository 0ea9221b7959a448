/*
 * The terrain types of the regions, shaped by the preset's terrain section: each type's weight,
 * the height of its base (baseScale), the height of its relief (verticalScale and the global
 * vertical scale) and the width of its features (horizontalScale and the global horizontal
 * scale). Heights are shares of the span between the water and the top of the world, so taller
 * worlds have taller terrain; legacy mountain scaling measures the mountains against a world 256
 * blocks high instead. A type's relief bends under the top of its span, less HEADROOM blocks, so
 * the scales lift the terrain towards it but never out of the world. With fancy mountains the
 * mountain weight is shared by four kinds of mountain, otherwise one kind takes it all. The
 * mountain and volcano biome usages are the shares of the mountains' and volcanoes' regions that
 * ask for their own biomes; the other mountains ask for the highland's, the other volcanoes for
 * the mountains'.
 */
package telrero.reterraforged.world.worldgen.cell.terrain;

import java.util.ArrayList;
import java.util.List;

import telrero.reterraforged.data.worldgen.preset.settings.MiscellaneousSettings;
import telrero.reterraforged.data.worldgen.preset.settings.TerrainSettings;
import telrero.reterraforged.world.worldgen.biome.Erosion;
import telrero.reterraforged.world.worldgen.biome.Weirdness;
import telrero.reterraforged.world.worldgen.cell.heightmap.Levels;
import telrero.reterraforged.world.worldgen.cell.terrain.populator.TerrainPopulator;
import telrero.reterraforged.world.worldgen.noise.domain.Domain;
import telrero.reterraforged.world.worldgen.noise.module.Noise;
import telrero.reterraforged.world.worldgen.noise.module.Noises;
import telrero.reterraforged.world.worldgen.util.Seed;

public final class Populators {
	/** The erosion and weirdness asked of the climate by flat, low land. */
	public static final float DEFAULT_EROSION = Erosion.LEVEL_4.mid();
	public static final float LOWLAND_WEIRDNESS = Weirdness.LOW_SLICE_NORMAL_DESCENDING.mid();

	private static final float HILL_EROSION = Erosion.LEVEL_3.mid();
	private static final float HILL_WEIRDNESS = Weirdness.MID_SLICE_NORMAL_DESCENDING.mid();
	private static final float HIGHLAND_EROSION = Erosion.LEVEL_2.mid();
	private static final float HIGHLAND_WEIRDNESS = Weirdness.HIGH_SLICE_NORMAL_DESCENDING.mid();
	private static final float MOUNTAIN_EROSION = Erosion.LEVEL_0.mid();
	private static final float MOUNTAIN_WEIRDNESS = Weirdness.PEAK_NORMAL.mid();
	private static final int LEGACY_HEIGHT = 256;
	private static final int HEADROOM = 20;

	private final Seed seed;
	private final TerrainSettings settings;
	private final Levels levels;
	private final float mountainBiomeUsage;
	private final float volcanoBiomeUsage;

	private Populators(Seed seed, TerrainSettings settings, Levels levels, float mountainBiomeUsage, float volcanoBiomeUsage) {
		this.seed = seed;
		this.settings = settings;
		this.levels = levels;
		this.mountainBiomeUsage = mountainBiomeUsage;
		this.volcanoBiomeUsage = volcanoBiomeUsage;
	}

	/** The terrain types the regions pick from, by weight. */
	public static List<TerrainPopulator> make(Seed seed, TerrainSettings settings, MiscellaneousSettings misc, Levels levels) {
		Populators p = new Populators(seed, settings, levels, misc.mountainBiomeUsage, misc.volcanoBiomeUsage);
		TerrainSettings.Terrain mountains = settings.mountains;
		boolean fancy = settings.general.fancyMountains;
		float share = fancy ? 0.25F : 1.0F;
		List<TerrainPopulator> list = new ArrayList<>();
		list.add(p.make(TerrainType.STEPPE, settings.steppe, 0.01F, 0.06F, Noises.perlin(seed.next(), p.width(settings.steppe, 350), 3), DEFAULT_EROSION, LOWLAND_WEIRDNESS, 1.0F));
		list.add(p.plains(1.0F));
		list.add(p.make(TerrainType.DALES, settings.dales, 0.02F, 0.15F, Noises.pow(Noises.perlin(seed.next(), p.width(settings.dales, 220), 4), 1.5F), HILL_EROSION, HILL_WEIRDNESS, 1.0F));
		list.add(p.make(TerrainType.HILLS, settings.hills, 0.02F, 0.25F, Noises.perlin(seed.next(), p.width(settings.hills, 220), 4), HILL_EROSION, HILL_WEIRDNESS, 1.0F));
		list.add(p.make(TerrainType.PLATEAU, settings.plateau, 0.12F, 0.25F, Noises.terrace(Noises.perlin(seed.next(), p.width(settings.plateau, 450), 3), 3), HIGHLAND_EROSION, HIGHLAND_WEIRDNESS, 1.0F));
		list.add(p.make(TerrainType.BADLANDS, settings.badlands, 0.04F, 0.3F, Noises.terrace(Noises.ridge(seed.next(), p.width(settings.badlands, 300), 3), 6), HIGHLAND_EROSION, HIGHLAND_WEIRDNESS, 1.0F));
		list.add(p.make(TerrainType.TORRIDONIAN, settings.torridonian, 0.03F, 0.3F, Noises.terrace(Noises.pow(Noises.perlin(seed.next(), p.width(settings.torridonian, 200), 4), 1.3F), 5), HIGHLAND_EROSION, HIGHLAND_WEIRDNESS, 1.0F));
		list.add(p.make(TerrainType.MOUNTAINS_1, mountains, 0.03F, 1.2F, Noises.pow(Noises.ridge(seed.next(), p.width(mountains, 600), 5), 1.6F), MOUNTAIN_EROSION, MOUNTAIN_WEIRDNESS, share));
		if (fancy) {
			Noise crests = Noises.add(Noises.mul(Noises.ridge(seed.next(), p.width(mountains, 500), 4), 0.7F), Noises.mul(Noises.perlin(seed.next(), p.width(mountains, 250), 3), 0.3F));
			list.add(p.make(TerrainType.MOUNTAINS_2, mountains, 0.03F, 1.1F, Noises.pow(crests, 1.3F), MOUNTAIN_EROSION, MOUNTAIN_WEIRDNESS, share));
			list.add(p.make(TerrainType.MOUNTAINS_3, mountains, 0.03F, 1.0F, Noises.pow(Noises.ridge(seed.next(), p.width(mountains, 700), 6), 1.3F), MOUNTAIN_EROSION, MOUNTAIN_WEIRDNESS, share));
			int chain = p.width(mountains, 900);
			Noise chains = Noises.warp(Noises.ridge(seed.next(), chain, 4), Domain.perlin(seed.next(), chain, 2, chain * 0.5F));
			list.add(p.make(TerrainType.MOUNTAIN_CHAIN, mountains, 0.03F, 1.2F, Noises.pow(chains, 2.0F), MOUNTAIN_EROSION, MOUNTAIN_WEIRDNESS, share));
		}
		list.add(p.make(TerrainType.VOLCANO, settings.volcano, 0.02F, 0.55F, volcanoes(seed.next(), p.width(settings.volcano, 700)), MOUNTAIN_EROSION, Weirdness.PEAK_VARIANT.mid(), 1.0F));
		return list;
	}

	/** The terrain along the borders of the regions, where they blend into one another: plains. */
	public static TerrainPopulator border(Seed seed, TerrainSettings settings, Levels levels) {
		return new Populators(seed, settings, levels, 1.0F, 1.0F).plains(0.0F);
	}

	private TerrainPopulator plains(float weight) {
		TerrainSettings.Terrain plains = this.settings.plains;
		return this.make(TerrainType.PLAINS, plains, 0.01F, 0.08F, Noises.perlin(this.seed.next(), this.width(plains, 400), 3), DEFAULT_EROSION, LOWLAND_WEIRDNESS, weight);
	}

	// base and range are shares of the span above the water; share splits the type's weight among its kinds
	private TerrainPopulator make(TerrainType type, TerrainSettings.Terrain terrain, float base, float range, Noise shape, float erosion, float weirdness, float share) {
		TerrainSettings.General general = this.settings.general;
		float span = type.isMountain() && general.legacyMountainScaling ? this.levels.scale(LEGACY_HEIGHT) - this.levels.water : 1.0F - this.levels.water;
		float floor = this.levels.water + this.levels.unit + span * base * terrain.baseScale;
		// the relief bends under the room left below the span's top, which it nears but never reaches
		float room = Math.max(this.levels.water + span - this.levels.scale(HEADROOM) - floor, this.levels.unit);
		float scale = span * range * terrain.verticalScale * general.globalVerticalScale / room;
		Noise relief = (x, z, s) -> {
			float t = shape.compute(x, z, s) * scale;
			return room * t / (float) Math.sqrt(Math.sqrt(1.0F + t * t * t * t));
		};
		boolean volcano = type == TerrainType.VOLCANO;
		float usage = volcano ? this.volcanoBiomeUsage : type.isMountain() ? this.mountainBiomeUsage : 1.0F;
		return new TerrainPopulator(type, Noises.constant(floor), relief, erosion, weirdness, terrain.weight * share, usage, volcano ? MOUNTAIN_EROSION : HIGHLAND_EROSION, volcano ? MOUNTAIN_WEIRDNESS : HIGHLAND_WEIRDNESS);
	}

	private int width(TerrainSettings.Terrain terrain, int scale) {
		return Math.max(1, Math.round(scale * terrain.horizontalScale * this.settings.general.globalHorizontalScale));
	}

	// a cone at each cell's point, with a crater in its top
	private static Noise volcanoes(int seed, int scale) {
		Noise cells = Noises.cells(seed, scale);
		return (x, z, s) -> {
			float cone = cells.compute(x, z, s);
			float height = cone * cone * cone;
			return cone > 0.85F ? height - (cone - 0.85F) * 4.0F : height;
		};
	}
}
