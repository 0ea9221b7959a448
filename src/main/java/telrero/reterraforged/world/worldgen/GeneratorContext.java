/*
 * Everything a world generates its terrain from: the levels that turn heights into blocks, the
 * tile generator with its heightmap, the lookup of single columns, and, for a world's chunks, the
 * cache of its tiles. A preview context has no cache. The terrain engine takes its noises from the
 * preset's settings; the registry's noises are for their own users.
 */
package telrero.reterraforged.world.worldgen;

import net.minecraft.core.HolderGetter;
import net.minecraft.server.level.ServerLevel;

import org.jetbrains.annotations.Nullable;

import telrero.reterraforged.config.PerformanceConfig;
import telrero.reterraforged.config.WorldTileSize;
import telrero.reterraforged.data.worldgen.preset.settings.Preset;
import telrero.reterraforged.data.worldgen.preset.settings.WorldSettings;
import telrero.reterraforged.world.worldgen.cell.heightmap.Heightmap;
import telrero.reterraforged.world.worldgen.cell.heightmap.Levels;
import telrero.reterraforged.world.worldgen.cell.heightmap.WorldLookup;
import telrero.reterraforged.world.worldgen.densityfunction.tile.TileCache;
import telrero.reterraforged.world.worldgen.densityfunction.tile.TileGenerator;
import telrero.reterraforged.world.worldgen.noise.module.Noise;
import telrero.reterraforged.world.worldgen.util.Seed;

public final class GeneratorContext {
	/** The border of a world's tiles, in blocks: room for the filters to read past the edge. */
	private static final int BORDER = 16;

	/** The seed the terrain is generated from. */
	public final int seed;
	public final Levels levels;
	public final TileGenerator generator;
	public final WorldLookup lookup;
	@Nullable
	public final TileCache cache;

	private GeneratorContext(Preset preset, int seed, int tileSize, int border, int batchCount, boolean cached, boolean lookupTiles) {
		WorldSettings.Properties properties = preset.world().properties;
		this.seed = seed;
		this.levels = new Levels(properties.terrainScaler(), properties.seaLevel);
		Heightmap heightmap = Heightmap.make(new Seed(seed), preset, this.levels);
		this.generator = new TileGenerator(heightmap, this.levels, preset.filters(), seed, tileSize, border, batchCount);
		this.cache = cached ? new TileCache(this.generator, tileSize) : null;
		this.lookup = new WorldLookup(heightmap, lookupTiles ? this.cache : null);
	}

	/**
	 * The seed the terrain is generated from. Generation version 1 folds both halves of the world
	 * seed into it; before, only the low half counted.
	 */
	public static int terrainSeed(long worldSeed, Preset preset) {
		return preset.world().properties.fixes(1) ? (int) (worldSeed ^ worldSeed >>> 32) : (int) worldSeed;
	}

	/** A context without a tile cache, for previews: tiles 2^tileSize chunks a side with the given border. */
	public static GeneratorContext makeUncached(Preset preset, HolderGetter<Noise> noises, int seed, int tileSize, int tileBorder, int batchCount) {
		return new GeneratorContext(preset, seed, tileSize, tileBorder, batchCount, false, false);
	}

	/** A context with a tile cache, for a world's chunks; with lookupTiles its lookup may read the cached tiles. */
	public static GeneratorContext makeCached(Preset preset, HolderGetter<Noise> noises, int seed, int tileSize, int batchCount, boolean lookupTiles) {
		return new GeneratorContext(preset, seed, tileSize, BORDER, batchCount, true, lookupTiles);
	}

	/** The context of a world's level, with the tile size the world was first made with. */
	public static GeneratorContext make(ServerLevel level, Preset preset, HolderGetter<Noise> noises) {
		PerformanceConfig performance = PerformanceConfig.current();
		int tileSize = WorldTileSize.of(level, performance.tileSize());
		return makeCached(preset, noises, terrainSeed(level.getSeed(), preset), tileSize, performance.batchCount(), true);
	}
}
