/*
 * Samples a ReTerraForged overworld on a grid around the origin to find island terrain, then
 * reports on it. test fills three grids of the same size (island land, island rim, continent land)
 * while logging each island point's height, climate and biomes. From the land and rim grids it
 * picks spaced spots to generate real chunks around, plus the spot with the most land nearby to
 * draw as a biome map. shape and table then summarise island outlines and the biome source.
 * Everything is written to rtf-islands.txt and rtf-islands.png in the server directory, and a
 * one-line summary built with top is logged and returned.
 */
package telrero.reterraforged.server;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.RandomState;

import telrero.reterraforged.RTFCommon;
import telrero.reterraforged.world.worldgen.GeneratorContext;
import telrero.reterraforged.world.worldgen.RTFRandomState;
import telrero.reterraforged.world.worldgen.biome.Continentalness;
import telrero.reterraforged.world.worldgen.biome.Erosion;
import telrero.reterraforged.world.worldgen.biome.Humidity;
import telrero.reterraforged.world.worldgen.biome.Temperature;
import telrero.reterraforged.world.worldgen.biome.Weirdness;
import telrero.reterraforged.world.worldgen.cell.Cell;
import telrero.reterraforged.world.worldgen.cell.heightmap.Heightmap;
import telrero.reterraforged.world.worldgen.cell.terrain.TerrainType;
import telrero.reterraforged.world.worldgen.densityfunction.CellSampler;

public final class RTFIslandTest {
	
	//Island land is looked for within this many blocks of the origin, a point every STEP blocks
	private static final int RADIUS = 8192;
	private static final int STEP = 32;
	//A middle spot has land this many grid points around it; at most this many spots of each kind are kept
	private static final int MARGIN = 3;
	private static final int PLACES = 4;
	//Width in chunks of the square generated around a middle spot
	private static final int CHUNKS_MIDDLE = 9;
	//Width in chunks of the square generated around a rim spot
	private static final int CHUNKS_RIM = 5;
    /**
     * Least Manhattan distance in blocks between two kept spots of the same kind, as farFrom
     * measures it.
     */
    private static final int PLACE_DISTANCE = 1024;
	//How many grid points around a spot are counted to find where the most land is
	private static final int LARGEST = 15;
	//A spot every this many blocks, on a 256 by 256 grid
	private static final int MAP_STEP = 4;
	private static final int MAP_SIZE = 256;
	/**
	 * Each map sample is drawn as a 3 by 3 pixel square, so the 256 samples per side give a 768
	 * pixel image covering 1024 blocks.
	 */
	private static final int MAP_SCALE = 3;

	private RTFIslandTest() {
	}

	/**
	 * Connected island regions with at least this many grid points count as large, and only they
	 * enter the coast roughness.
	 */
	private static final int LARGE_ISLAND = 16;

	
	/**
	 * Any Throwable is logged and turned into a FAIL message, so the caller always gets a string
	 * back.
	 */
	public static String run(MinecraftServer server) {
		try {
			return test(server);
		} catch (Throwable t) {
			RTFCommon.LOGGER.error("[RTF islands] exception", t);
			return "[RTF islands] FAIL exception: " + t;
		}
	}

	private static String test(MinecraftServer server) throws IOException {
		ServerLevel level = server.overworld();
		RandomState randomState = level.getChunkSource().randomState();
		// The generator context is needed for the heightmap, levels and lookup used below; any
		// other random state ends the test here.
		if (!(randomState instanceof RTFRandomState state) || state.generatorContext() == null) {
			return "[RTF islands] FAIL not a ReTerraForged world";
		}
		GeneratorContext ctx = state.generatorContext();
		Heightmap heightmap = ctx.lookup.getHeightmap();
		Climate.Sampler climate = randomState.sampler();
		// With the defaults n is 2 * 8192 / 32 + 1 = 513, so grid index 0 is block -8192 and index
		// 512 is block 8192, both included.
		int n = 2 * RADIUS / STEP + 1;
		boolean[][] land = new boolean[n][n];
		boolean[][] rim = new boolean[n][n];
		//Non-island terrain above the water, by the raw terrain
		boolean[][] continent = new boolean[n][n];
		List<String> lines = new ArrayList<>();

		lines.add("# seed " + level.getSeed());
		lines.add("# point x z terrain y continentEdge continentalness erosion weirdness surfaceBiome biomeAtY0");
		Map<String, Integer> surface = new TreeMap<>();
		Map<String, Integer> below = new TreeMap<>();
		Map<String, Integer> bands = new TreeMap<>();
		List<Integer> heights = new ArrayList<>();
		int points = 0;

		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n; j++) {
				int x = -RADIUS + i * STEP;
				int z = -RADIUS + j * STEP;
				Cell raw = new Cell();
				// The raw terrain type alone decides whether a point is island; non-island points
				// only feed the continent grid used for distances in shape.
				heightmap.applyTerrain(raw, x, z);
				if (raw.terrain != TerrainType.ISLAND && raw.terrain != TerrainType.ISLAND_BEACH && raw.terrain != TerrainType.ISLAND_MOUNTAINS) {
					continent[i][j] = raw.height > ctx.levels.water;
					continue;
				}
				String terrain = raw.terrain.getName();
				Cell cell = new Cell();
				// The full cell gives the final height. Island points at or below the water are
				// dropped and become neither land nor rim.
				ctx.lookup.applyCell(cell, x, z, false);
				if (cell.height <= ctx.levels.water) {
					continue;
				}
				// Beach island points become rim and the other island kinds become land, so every
				// counted point is exactly one of the two.
				land[i][j] = raw.terrain != TerrainType.ISLAND_BEACH;
				rim[i][j] = !land[i][j];
				points++;
				// Only land points, not rims, go into the height statistics.
				int y = ctx.levels.scale(cell.height);
				if (land[i][j]) {
					heights.add(y);
				}
				// The cache is cleared before each biome query and climate sample so that each one
				// starts without cell samples cached at an earlier position.
				CellSampler.clearThreadLocalCache();
				// x >> 2 and z >> 2 turn block coordinates into biome quart coordinates. The first
				// biome is taken at the terrain height, the second at y 0.
				String top = name(level.getUncachedNoiseBiome(x >> 2, y >> 2, z >> 2));
				CellSampler.clearThreadLocalCache();
				String deep = name(level.getUncachedNoiseBiome(x >> 2, 0, z >> 2));
				CellSampler.clearThreadLocalCache();
				Climate.TargetPoint point = climate.sample(x >> 2, y >> 2, z >> 2);
				int[] band = RTFBiomeModTest.bands(point);
				surface.merge(top, 1, Integer::sum);
				below.merge(deep, 1, Integer::sum);
				// Climate bands are keyed by entries 2 and 3 of the returned array, labelled c and
				// e.
				bands.merge("c" + band[2] + " e" + band[3], 1, Integer::sum);
				lines.add(String.format(Locale.ROOT, "point %d %d %s %d %.5f %d %d %d %s %s",
					x, z, terrain, y, cell.continentEdge, point.continentalness(), point.erosion(), point.weirdness(), top, deep));
			}
		}
		if (points == 0) {
			return "[RTF islands] FAIL no island land within " + RADIUS + " blocks (is the archipelago on?)";
		}

		//Spots well inside island land and on island rims, kept apart; and where the most land is around, to be drawn
		List<int[]> middles = new ArrayList<>();
		List<int[]> rims = new ArrayList<>();
		int[] largest = null;
		int largestLand = 0;
		// Skipping MARGIN points at every border keeps allLand's 7 by 7 window inside the grid.
		for (int i = MARGIN; i < n - MARGIN; i++) {
			for (int j = MARGIN; j < n - MARGIN; j++) {
				int x = -RADIUS + i * STEP;
				int z = -RADIUS + j * STEP;
				// Rim spots are taken in scan order, at most PLACES of them, each at least
				// PLACE_DISTANCE from those already kept.
				if (rim[i][j] && rims.size() < PLACES && farFrom(rims, x, z)) {
					rims.add(new int[] { x, z });
				}
				// A middle spot needs its whole 7 by 7 square of grid points to be land.
				if (!land[i][j] || !allLand(land, i, j)) {
					continue;
				}
				if (middles.size() < PLACES && farFrom(middles, x, z)) {
					middles.add(new int[] { x, z });
				}
				int around = 0;
				// Land is counted in a window of up to 31 by 31 points, clipped at the grid edges.
				// Only strictly larger counts replace largest, so on a tie the first spot in scan
				// order wins.
				for (int di = Math.max(-LARGEST, -i); di <= LARGEST && i + di < n; di++) {
					for (int dj = Math.max(-LARGEST, -j); dj <= LARGEST && j + dj < n; dj++) {
						if (land[i + di][j + dj]) {
							around++;
						}
					}
				}
				if (around > largestLand) {
					largestLand = around;
					largest = new int[] { x, z };
				}
			}
		}

		Map<String, Integer> tops = new TreeMap<>();
		Map<String, Integer> topBiomes = new TreeMap<>();
		int chunks = 0;
		for (int[] place : middles) {
			// With CHUNKS_MIDDLE 9, each middle spot adds 81 chunks.
			chunks += chunks(level, place, CHUNKS_MIDDLE, "chunk", lines, tops, topBiomes);
		}
		Map<String, Integer> rimTops = new TreeMap<>();
		Map<String, Integer> rimBiomes = new TreeMap<>();
		int rimChunks = 0;
		for (int[] place : rims) {
			rimChunks += chunks(level, place, CHUNKS_RIM, "rimchunk", lines, rimTops, rimBiomes);
		}
		if (largest != null) {
			// largest stays null unless some point passed allLand, and then no map is drawn.
			map(server, level, ctx, largest, lines);
		}
		String table = shape(land, rim, continent) + "; " + table(level);
		lines.add("# " + table);
		Files.write(server.getServerDirectory().resolve("rtf-islands.txt"), lines);

		// Sorted heights give the percentiles. With 10 heights the median is index 5, the 90%
		// value index 9 and the highest index 9.
		heights.sort(null);
		int size = Math.max(1, heights.size());
		String r = String.format(Locale.ROOT,
			"[RTF islands] %d points of island land, height of the land mean %.1f, median %d, 90%% %d, highest %d; "
				+ "climate bands %s; surface %s; at y 0 %s; %d chunks around the middle, on top %s, biomes %s; "
				+ "%d chunks on rims, on top %s, biomes %s; %s",
			points,
			heights.stream().mapToInt(Integer::intValue).average().orElse(0),
			heights.isEmpty() ? 0 : heights.get(size / 2),
			heights.isEmpty() ? 0 : heights.get((int) (0.9F * size)),
			heights.isEmpty() ? 0 : heights.get(size - 1),
			top(bands, points),
			top(surface, points),
			top(below, points),
			chunks, top(tops, chunks * 16 * 16),
			top(topBiomes, chunks * 16 * 16),
			rimChunks, top(rimTops, rimChunks * 16 * 16),
			top(rimBiomes, rimChunks * 16 * 16),
			table);
		RTFCommon.LOGGER.info(r);
		return r;
	}

	/**
	 * Counts the islands, how many of them have at least {@code LARGE_ISLAND} points, how ragged their coasts are, and how far their points are from continent land.
	 *
	 * A side of a point that borders neither land nor rim is an edge; the roughness is the edges over four times the square root of the area (1 for a square), weighted by area.
	 */
	private static String shape(boolean[][] land, boolean[][] rim, boolean[][] continent) {
		int n = land.length;
    	// First pass: a breadth-first search starting from every continent point over 8 neighbours
    	// gives each cell its Chebyshev distance in grid steps to the nearest continent point.
    	// Cells stay at -1 only when there is no continent point at all.
    	int[][] distance = new int[n][n];
    	ArrayDeque<int[]> queue = new ArrayDeque<>();
    	for (int i = 0; i < n; i++) {
    		for (int j = 0; j < n; j++) {
    			distance[i][j] = continent[i][j] ? 0 : -1;
    			if (continent[i][j]) {
    				queue.add(new int[] { i, j });
    			}
    		}
    	}
    	while (!queue.isEmpty()) {
    		int[] p = queue.poll();
    		for (int di = -1; di <= 1; di++) {
    			for (int dj = -1; dj <= 1; dj++) {
    				int a = p[0] + di;
    				int b = p[1] + dj;
    				// The search walks through every cell, island or not, so distances are
    				// straight grid distances and not paths over land.
    				if (a >= 0 && b >= 0 && a < n && b < n && distance[a][b] < 0) {
    					distance[a][b] = distance[p[0]][p[1]] + 1;
    					queue.add(new int[] { a, b });
    				}
    			}
    		}
    	}
    	// Second pass: a flood fill over 4 neighbours joins land and rim points into islands, one
    	// component per island.
    	boolean[][] seen = new boolean[n][n];
    	List<Integer> distances = new ArrayList<>();
    	int islands = 0;
    	int large = 0;
    	long area = 0;
    	double coast = 0;
    	for (int i = 0; i < n; i++) {
    		for (int j = 0; j < n; j++) {
    			if (seen[i][j] || (!land[i][j] && !rim[i][j])) {
    				continue;
    			}
    			islands++;
    			int points = 0;
    			int edges = 0;
    			seen[i][j] = true;
    			queue.add(new int[] { i, j });
    			while (!queue.isEmpty()) {
    				int[] p = queue.poll();
    				points++;
    				// Distances are collected for every island point, small islands included, and
    				// turned into blocks by multiplying by STEP.
    				if (distance[p[0]][p[1]] >= 0) {
    					distances.add(distance[p[0]][p[1]] * STEP);
    				}
    				for (int[] d : new int[][] { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } }) {
    					int a = p[0] + d[0];
    					int b = p[1] + d[1];
    					// Sides on the grid border are not counted as edges.
    					if (a < 0 || b < 0 || a >= n || b >= n) {
    						continue;
    					}
    					if (!land[a][b] && !rim[a][b]) {
    						edges++;
    					} else if (!seen[a][b]) {
    						seen[a][b] = true;
    						queue.add(new int[] { a, b });
    					}
    				}
    			}
    			if (points >= LARGE_ISLAND) {
    				large++;
    				area += points;
    				// A 4 by 4 island with all 16 outer sides touching water gives 16 / (4 * 4) =
    				// 1. Multiplying by points and later dividing by area gives an area-weighted
    				// mean.
    				coast += points * (edges / (4D * Math.sqrt(points)));
    			}
    		}
    	}
    	distances.sort(null);
		return String.format(Locale.ROOT,
			"%d islands, %d of at least %d points; coast %.2f; distance from a continent nearest %d, median %d blocks",
			islands, large, LARGE_ISLAND, area == 0 ? 0 : coast / area,
			distances.isEmpty() ? -1 : distances.get(0),
			distances.isEmpty() ? -1 : distances.get(distances.size() / 2));
	}

	/**
	 * Returns true for an empty list, so the first spot of each kind is always kept.
	 */
	private static boolean farFrom(List<int[]> places, int x, int z) {
		return places.stream().allMatch(p -> Math.abs(p[0] - x) + Math.abs(p[1] - z) >= PLACE_DISTANCE);
	}

	/**
	 * The caller keeps i and j at least MARGIN from the grid edges, so the indices stay in range.
	 */
	private static boolean allLand(boolean[][] land, int i, int j) {
		for (int di = -MARGIN; di <= MARGIN; di++) {
			for (int dj = -MARGIN; dj <= MARGIN; dj++) {
				if (!land[i + di][j + dj]) {
					return false;
				}
			}
		}
		return true;
	}

	private static int chunks(ServerLevel level, int[] place, int size, String kind, List<String> lines,
		Map<String, Integer> tops, Map<String, Integer> biomes) {
		// The shift floors to the chunk that holds the spot. An odd size such as 9 gives 4 chunks
		// on each side of it.
		int centerX = place[0] >> 4;
		int centerZ = place[1] >> 4;
		int count = 0;
		for (int cx = centerX - size / 2; cx <= centerX + size / 2; cx++) {
			for (int cz = centerZ - size / 2; cz <= centerZ + size / 2; cz++) {
				// Asking for SURFACE status with true generates the chunk up to that step if it is
				// not there yet.
				ChunkAccess chunk = level.getChunk(cx, cz, ChunkStatus.SURFACE, true);
				Map<String, Integer> chunkTops = new TreeMap<>();
				Map<String, Integer> chunkBiomes = new TreeMap<>();
				for (int x = 0; x < 16; x++) {
					for (int z = 0; z < 16; z++) {
						int y = chunk.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.WORLD_SURFACE_WG, x, z);
						String block = BuiltInRegistries.BLOCK
							.getKey(chunk.getBlockState(new BlockPos((cx << 4) + x, y, (cz << 4) + z)).getBlock())
							.getPath();
						chunkTops.merge(block, 1, Integer::sum);
						tops.merge(block, 1, Integer::sum);
						// Addition binds tighter than the shift, so this is the block coordinate
						// divided by 4 into quart coordinates.
						String biome = name(chunk.getNoiseBiome((cx << 4) + x >> 2, y >> 2, (cz << 4) + z >> 2));
						chunkBiomes.merge(biome, 1, Integer::sum);
						biomes.merge(biome, 1, Integer::sum);
					}
				}
				// Spaces are stripped from the map strings so every line keeps space-separated
				// fields.
				lines.add(kind + " " + cx + " " + cz + " " + Long.toHexString(RTFFingerprint.hash(level, chunk)) + " "
					+ chunkTops.toString().replace(" ", "") + " " + chunkBiomes.toString().replace(" ", ""));
				count++;
			}
		}
		return count;
	}

	private static void map(MinecraftServer server, ServerLevel level, GeneratorContext ctx, int[] center, List<String> lines)
		throws IOException {
		int[][] heights = new int[MAP_SIZE][MAP_SIZE];
		BufferedImage image = new BufferedImage(MAP_SIZE * MAP_SCALE, MAP_SIZE * MAP_SCALE, BufferedImage.TYPE_INT_RGB);
		Map<String, Integer> biomes = new TreeMap<>();
		// Unlike ctx.levels.water, which is compared with raw cell heights, waterLevel is in
		// blocks and is compared with scaled heights.
		int water = ctx.levels.waterLevel;
		int land = 0;
		int high = 0;
		int steep = 0;
		for (int i = 0; i < MAP_SIZE; i++) {
			for (int j = 0; j < MAP_SIZE; j++) {
				// Index 128 lands on the center. Samples run from 512 blocks before it to 508
				// blocks after it on each axis.
				int x = center[0] + (i - MAP_SIZE / 2) * MAP_STEP;
				int z = center[1] + (j - MAP_SIZE / 2) * MAP_STEP;
				Cell cell = new Cell();
				ctx.lookup.applyCell(cell, x, z, false);
				int y = ctx.levels.scale(cell.height);
				heights[i][j] = y;
				int rgb = 0x3D6FB8;
				if (cell.height > ctx.levels.water) {
					CellSampler.clearThreadLocalCache();
					String biome = name(level.getUncachedNoiseBiome(x >> 2, y >> 2, z >> 2));
					biomes.merge(biome, 1, Integer::sum);
					land++;
					if (y >= water + 10) {
						high++;
					}
					// Brightness grows with height above the sea. At 30 blocks above it is 0.75 +
					// 0.5 = 1.25, and it stops at 1.3 from 33 blocks up.
					float light = Math.min(1.3F, 0.75F + (y - water) / 60.0F);
					rgb = shade(colour(biome), light);
				}
				for (int a = 0; a < MAP_SCALE; a++) {
					for (int b = 0; b < MAP_SCALE; b++) {
						image.setRGB(i * MAP_SCALE + a, j * MAP_SCALE + b, rgb);
					}
				}
			}
		}
		for (int i = 1; i < MAP_SIZE - 1; i++) {
			for (int j = 1; j < MAP_SIZE - 1; j++) {
				if (heights[i][j] <= water) {
					continue;
				}
				// Neighbours on both sides are 8 blocks apart, so a rise of 8 or more means a
				// slope of at least 45 degrees. Border samples are not tested but still count in
				// the land total.
				int rise = Math.max(Math.abs(heights[i + 1][j] - heights[i - 1][j]), Math.abs(heights[i][j + 1] - heights[i][j - 1]));
				if (rise >= 8) {
					steep++;
				}
			}
		}
		ImageIO.write(image, "png", server.getServerDirectory().resolve("rtf-islands.png").toFile());
		lines.add(String.format(Locale.ROOT, "map center %d %d, land %d, at least 10 above the sea %.1f%%, 45 degrees or steeper %.2f%%, biomes %s",
			center[0], center[1], land, 100D * high / Math.max(1, land), 100D * steep / Math.max(1, land), top(biomes, Math.max(1, land))));
	}

	/**
	 * Each channel is scaled and capped at 255. 0x88B85A at 1.25 becomes channels 170, 230 and
	 * 112.
	 */
	private static int shade(int rgb, float light) {
		int r = Math.min(255, (int) ((rgb >> 16 & 0xFF) * light));
		int g = Math.min(255, (int) ((rgb >> 8 & 0xFF) * light));
		int b = Math.min(255, (int) ((rgb & 0xFF) * light));
		return r << 16 | g << 8 | b;
	}

	/**
	 * Checks run in order, so snowy_beach is matched before the general beach rule, dark_forest
	 * and birch before forest, and snowy taiga names before taiga. Anything unmatched is purple.
	 */
	private static int colour(String biome) {
		if (biome.contains("ocean")) {
			return 0x2F5FA8;
		}
		if (biome.equals("snowy_beach")) {
			return 0xD8D4C0;
		}
		if (biome.contains("beach")) {
			return 0xE6D88A;
		}
		if (biome.contains("stony")) {
			return 0x9A9A9A;
		}
		if (biome.contains("badlands")) {
			return 0xB8622C;
		}
		if (biome.equals("desert")) {
			return 0xD2C070;
		}
		if (biome.equals("meadow")) {
			return 0x9AD45A;
		}
		if (biome.contains("cherry")) {
			return 0xE39AC0;
		}
		if (biome.contains("savanna")) {
			return 0xB0A84A;
		}
		if (biome.contains("jungle")) {
			return 0x2E9A30;
		}
		if (biome.contains("dark_forest")) {
			return 0x2C5A2A;
		}
		if (biome.contains("birch")) {
			return 0x6FB060;
		}
		if (biome.contains("forest")) {
			return 0x4A8A3C;
		}
		if (biome.contains("snowy") || biome.contains("ice") || biome.contains("frozen") || biome.contains("grove")) {
			return 0xC8D8E4;
		}
		if (biome.contains("taiga")) {
			return 0x4E7A64;
		}
		if (biome.contains("plains")) {
			return 0x88B85A;
		}
		return 0xA070A0;
	}

	/**
	 * Counts, for three erosion levels, the climates whose biome far inland or at a coast differs from the one near inland.
	 */
	private static String table(ServerLevel level) {
		BiomeSource source = level.getChunkSource().getGenerator().getBiomeSource();
		// Only a multi-noise source can be queried by climate, so any other source is reported by
		// its class name.
		if (!(source instanceof MultiNoiseBiomeSource multiNoise)) {
			return "biome source " + source.getClass().getSimpleName();
		}
		StringBuilder far = new StringBuilder();
		StringBuilder coast = new StringBuilder();
		float weirdness = Weirdness.MID_SLICE_NORMAL_DESCENDING.mid();
		for (Erosion erosion : Arrays.asList(Erosion.LEVEL_2, Erosion.LEVEL_3, Erosion.LEVEL_4)) {
			int fars = 0;
			int coasts = 0;
			for (Temperature temperature : Temperature.values()) {
				for (Humidity humidity : Humidity.values()) {
					Holder<Biome> near = biome(multiNoise, temperature, humidity, Continentalness.NEAR_INLAND, erosion, weirdness);
					if (!near.equals(biome(multiNoise, temperature, humidity, Continentalness.FAR_INLAND, erosion, weirdness))) {
						fars++;
					}
					if (!near.equals(biome(multiNoise, temperature, humidity, Continentalness.COAST, erosion, weirdness))) {
						coasts++;
					}
				}
			}
			far.append(far.length() > 0 ? ", " : "").append(erosion.ordinal()).append(": ").append(fars);
			coast.append(coast.length() > 0 ? ", " : "").append(erosion.ordinal()).append(": ").append(coasts);
		}
		return "climates of 25 with another biome far inland than near inland by erosion " + far + "; at a coast " + coast;
	}

	private static Holder<Biome> biome(MultiNoiseBiomeSource source, Temperature temperature, Humidity humidity,
		Continentalness continentalness, Erosion erosion, float weirdness) {
		// Every parameter is the middle of its band, so each comparison uses a single point of
		// climate space.
		return source.getNoiseBiome(Climate.target(
			temperature.mid(), humidity.mid(), continentalness.mid(), erosion.mid(), 0F, weirdness));
	}

	private static String name(Holder<Biome> biome) {
		// Biomes without a registry key are named ?.
		return biome.unwrapKey().map(key -> key.identifier().getPath()).orElse("?");
	}

	private static String top(Map<String, Integer> counts, int total) {
		List<Map.Entry<String, Integer>> sorted = new ArrayList<>(counts.entrySet());
		// Sorts by descending count. The sort is stable, so equal counts keep the TreeMap's
		// alphabetical order.
		sorted.sort((a, c) -> c.getValue() - a.getValue());
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < Math.min(6, sorted.size()); i++) {
			b.append(i > 0 ? ", " : "").append(sorted.get(i).getKey())
				.append(String.format(Locale.ROOT, " %.1f%%", 100D * sorted.get(i).getValue() / Math.max(1, total)));
		}
		// Only the six most common entries are listed, and the rest are summed up as a count.
		return b + (sorted.size() > 6 ? " and " + (sorted.size() - 6) + " more" : "");
	}
}
