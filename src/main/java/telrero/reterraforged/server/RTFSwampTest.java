/*
 * Samples the overworld's ReTerraForged cells on a square grid around the origin, asks the biome
 * source for the biome at each land point's surface, and tallies how swamp biomes sit against
 * river valleys, wetland and lowland terrain, swamp basins, height and climate bands. A first pass
 * fills per-point arrays (cells, biome ids, swamp flags, climate points) and paints both maps. A
 * second pass reads only those arrays to build one Stat per swamp biome, including whether a swamp
 * point is surrounded by the same biome or by any swamp. The stats are sorted by sample count,
 * written out as text and images, and summarised in the returned string.
 */
package telrero.reterraforged.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.levelgen.RandomState;

import telrero.reterraforged.RTFCommon;
import telrero.reterraforged.world.worldgen.GeneratorContext;
import telrero.reterraforged.world.worldgen.RTFRandomState;
import telrero.reterraforged.world.worldgen.biome.SwampHeights;
import telrero.reterraforged.world.worldgen.cell.Cell;
import telrero.reterraforged.world.worldgen.cell.terrain.TerrainCategory;
import telrero.reterraforged.world.worldgen.cell.terrain.region.SwampBasins;
import telrero.reterraforged.world.worldgen.densityfunction.CellSampler;

/**
 * Samples the overworld on a grid around the origin and reports where the swamp biomes land.
 *
 * Writes the numbers to rtf-swamps.txt and two maps (rtf-swamps.png, rtf-swamps-biomes.png)
 * to the server directory.
 */
public final class RTFSwampTest {
	/**
	 * From -8192 to 8192 in steps of 64 gives 2 * 8192 / 64 + 1 = 257 points per side, so 66049
	 * samples in all.
	 */
	private static final int RADIUS = 8192;
	private static final int STEP = 64;

	// River mask below which a cell counts as lying in a river valley
	private static final float VALLEY = 0.675F;

	/**
	 * Tallies over swamp points of one biome only; height sums blocks above sea level, so the
	 * reported mean is height / samples, and bands counts each erosion and weirdness band pair
	 * seen.
	 */
	private static final class Stat {
		int samples, valley, wetland, river, high, wide, wideAny;
		long height;
		final Map<String, Integer> bands = new HashMap<>();
	}

	private RTFSwampTest() {
	}

	/**
	 * Any exception or error becomes a logged error plus a FAIL message, so the caller always gets
	 * a string back.
	 */
	public static String run(MinecraftServer server) {
		try {
			return test(server);
		} catch (Throwable t) {
			RTFCommon.LOGGER.error("[RTF swamps] exception", t);
			return "[RTF swamps] FAIL exception: " + t;
		}
	}

	/**
	 * Clamps 245 minus the height above sea to 120..245, so higher land is darker; 30 blocks above
	 * gives 215, colour (215, 215, 205), the blue channel always 10 lower for a warm tint.
	 */
	private static int grey(int aboveSea) {
		int v = Math.max(120, Math.min(245, 245 - aboveSea));

		return (v << 16) | (v << 8) | (v - 10);
	}

	private static String test(MinecraftServer server) throws IOException {
		ServerLevel level = server.overworld();
		RandomState randomState = level.getChunkSource().randomState();

		if(!(randomState instanceof RTFRandomState state) || state.generatorContext() == null) {
			return "[RTF swamps] FAIL not a ReTerraForged world";
		}
		
		GeneratorContext ctx = state.generatorContext();

		// Grid size per side, sized so the last sample lands exactly on +RADIUS.
		int n = (2 * RADIUS / STEP) + 1;
		String[][] grid = new String[n][n];
		boolean[][] isSwamp = new boolean[n][n];
		BufferedImage image = new BufferedImage(n, n, BufferedImage.TYPE_INT_RGB);
		BufferedImage biomes = new BufferedImage(n, n, BufferedImage.TYPE_INT_RGB);
		Cell[][] cells = new Cell[n][n];
		Climate.TargetPoint[][] points = new Climate.TargetPoint[n][n];

		int land = 0, landValley = 0, landWetland = 0, lowland = 0, lowlandValley = 0;
		int basin = 0, basinValley = 0, basinSwamp = 0, basinWide = 0, basinWideAny = 0;
		// May be null; then no point counts as a basin and the basin line is left out of the
		// report.
		SwampBasins basins = ctx.lookup.getHeightmap().swampBasins();
		for(int i = 0; i < n; i++) {
			for(int j = 0; j < n; j++) {

				int x = -RADIUS + i * STEP;
				int z = -RADIUS + j * STEP;

				Cell cell = new Cell();
				ctx.lookup.applyCell(cell, x, z, false);
				cells[i][j] = cell;

				int h = ctx.levels.scale(cell.height) - ctx.levels.waterLevel;
				// Water first, then river valley, otherwise grey by height; swamp points are
				// repainted below once their biome is known.
				image.setRGB(i, j, cell.height <= ctx.levels.water
					? 0x3D6FB8          // water
					: cell.riverMask < VALLEY
						? 0x9FB39A      // river valley
						: grey(h));
				biomes.setRGB(i, j, image.getRGB(i, j));
				// Water points get no biome, climate point or land count, so grid stays null there
				// and isSwamp false; every percentage is therefore a share of land points.
				if(cell.height <= ctx.levels.water) {
					continue;
				}

				int y = ctx.levels.scale(cell.height);

				// Each biome query starts without the thread-local cell cache.
				CellSampler.clearThreadLocalCache();
				// Biome coordinates are quart positions (block >> 2), taken at the point's surface
				// height rather than a fixed y.
				Holder<Biome> biome = level.getUncachedNoiseBiome(x >> 2, y >> 2, z >> 2);
				grid[i][j] = biome.unwrapKey().map(key -> key.identifier().toString()).orElse("?");
				isSwamp[i][j] = SwampHeights.isSwamp(biome);

				if(isSwamp[i][j]) {
					// Uses the same more-than-20-blocks-above-sea test as the high count in the
					// second pass.
					image.setRGB(i, j, h > 20 ? 0xC2410C : 0x2F5D1E);
					// The hue comes from the id's hash times 0.618034, modulo 1, so one biome id
					// always gets the same colour and different ids spread over the hue circle.
					biomes.setRGB(i, j, Color.HSBtoRGB((grid[i][j].hashCode() & 0xFFF) * 0.618034F % 1F, 0.9F, 0.75F));
				}

				// Stored for the climate bands of the second pass, sampled at the same quart
				// position as the biome.
				points[i][j] = randomState.sampler().sample(x >> 2, y >> 2, z >> 2);
				land++;

				if(cell.riverMask < VALLEY) {
					landValley++;
				}
				if(cell.terrain.isWetland()) {
					landWetland++;
				}
				if(cell.terrain.getCategory() == TerrainCategory.FLATLAND || cell.terrain.getCategory() == TerrainCategory.LOWLAND) {
					lowland++;
					if(cell.riverMask < VALLEY) {
						lowlandValley++;
					}
				}
				// basinSwamp is counted here so the second pass can give the share of basin swamps
				// that are wide.
				if(basins != null && basins.contains(cell)) {
					basin++;
					if(cell.riverMask < VALLEY) {
						basinValley++;
					}
					if(isSwamp[i][j]) {
						basinSwamp++;
					}
				}
			}
		}

		Map<String, Stat> stats = new HashMap<>();

		for(int i = 0; i < n; i++) {
			for(int j = 0; j < n; j++) {
				if(!isSwamp[i][j]) {
					continue;
				}

				Cell cell = cells[i][j];
				Stat s = stats.computeIfAbsent(grid[i][j], k -> new Stat());
				s.samples++;
				int y = ctx.levels.scale(cell.height);
				s.height += y - ctx.levels.waterLevel;

				if(y - ctx.levels.waterLevel > 20) {
					s.high++;
				}
				if(cell.riverMask < VALLEY) {
					s.valley++;
				}
				if(cell.terrain.isWetland()) {
					s.wetland++;
				}
				if(cell.terrain.isRiver()) {
					s.river++;
				}

				// Wide: all eight neighbours on the grid are the same biome
				boolean wide = i > 0 && j > 0 && i + 1 < n && j + 1 < n;
				// Border points never count as wide because they lack a full ring of neighbours;
				// the centre compares with itself and always matches, and break only leaves the
				// inner loop while the outer condition stops on wide.
				for(int di = -1; wide && di <= 1; di++) {
					for(int dj = -1; dj <= 1; dj++) {
						if(!grid[i][j].equals(grid[i + di][j + dj])) {
							wide = false;
							break;
						}
					}
				}
				if(wide) {
					s.wide++;
				}

				// Wide of any kind: all eight neighbours are swamps, whichever biome
				boolean wideAny = i > 0 && j > 0 && i + 1 < n && j + 1 < n;
				// Neighbours here only need to be some swamp biome; water neighbours have isSwamp
				// false and end the check.
				for(int di = -1; wideAny && di <= 1; di++) {
					for(int dj = -1; dj <= 1; dj++) {
						if(!isSwamp[i + di][j + dj]) {
							wideAny = false;
							break;
						}
					}
				}
				if(wideAny) {
					s.wideAny++;
				}

				// Only basin cells that are swamps reach here, matching the basinSwamp denominator
				// used in the report.
				if(basins != null && basins.contains(cell)) {
					if(wide) {
						basinWide++;
					}
					if(wideAny) {
						basinWideAny++;
					}
				}

				// The label treats entries 3 and 4 of the returned bands as erosion and weirdness.
				int[] values = RTFBiomeModTest.bands(points[i][j]);
				s.bands.merge("erosion " + values[3] + " weirdness " + values[4], 1, Integer::sum);
			}
		}

		List<Map.Entry<String, Stat>> sorted = new ArrayList<>(stats.entrySet());
		// Descending by sample count, so the most common swamp biome is reported first.
		sorted.sort((first, second) -> second.getValue().samples - first.getValue().samples);

		List<String> lines = new ArrayList<>();

		lines.add(String.format(Locale.ROOT, "# land %d points every %d blocks: in river valleys %.1f%%, wetland terrain %.1f%%", land, STEP, 100D * landValley / land, 100D * landWetland / land));
		// Math.max(1, ...) keeps an empty category from dividing by zero; the ratio then reads 0%.
		lines.add(String.format(Locale.ROOT, "# flat or rolling land %.1f%% of the land: in river valleys %.1f%%", 100D * lowland / land, 100D * lowlandValley / Math.max(1, lowland)));
		
		if(basins != null) {
			lines.add(String.format(Locale.ROOT, "# swamp basins %.1f%% of the land: in river valleys %.1f%%, swamps %.1f%%; of those wide %.1f%%, swamps of any kind all around %.1f%%", 100D * basin / land, 100D * basinValley / Math.max(1, basin), 100D * basinSwamp / Math.max(1, basin), 100D * basinWide / Math.max(1, basinSwamp), 100D * basinWideAny / Math.max(1, basinSwamp)));
		}
		
		lines.add("# biome: share of the land, in river valleys, on wetland terrain, on river terrain, mean blocks above the sea, more than 20 above, wide; climate bands (vanilla table: erosion 0-6, weirdness 0-7, valley 4 and 5)");
		
		StringBuilder top = new StringBuilder();
		int swampTotal = 0, swampValley = 0, swampWide = 0, swampWideAny = 0;

		for(Map.Entry<String, Stat> e : sorted) {
			Stat s = e.getValue();
			swampTotal += s.samples;
			swampValley += s.valley;
			swampWide += s.wide;
			swampWideAny += s.wideAny;
			List<Map.Entry<String, Integer>> bands = new ArrayList<>(s.bands.entrySet());
			bands.sort((first, second) -> second.getValue() - first.getValue());
			StringBuilder bs = new StringBuilder();
			// Keeps the three most frequent band pairs, each given as a share of this biome's
			// samples.
			for(int k = 0; k < Math.min(3, bands.size()); k++) {
				bs.append(k > 0 ? ", " : "").append(bands.get(k).getKey()).append(String.format(Locale.ROOT, " %.0f%%", 100D * bands.get(k).getValue() / s.samples));
			}

			String line = String.format(Locale.ROOT,
				"%s: %.2f%% of the land, valleys %.0f%%, wetland %.0f%%, river %.0f%%, +%.0f blocks, high %.0f%%, wide %.0f%%; %s",
				e.getKey(), 100D * s.samples / land, 100D * s.valley / s.samples, 100D * s.wetland / s.samples, 100D * s.river / s.samples,
				(double) s.height / s.samples, 100D * s.high / s.samples, 100D * s.wide / s.samples, bs);

			lines.add(line);
			// Lines are appended while the summary is under 600 characters, so it may end up one
			// line past that length.
			if(top.length() < 600) {
				top.append(" | ").append(line);
			}
		}

		// All three files go to the server directory and replace those of an earlier run.
		Files.write(server.getServerDirectory().resolve("rtf-swamps.txt"), lines);
		ImageIO.write(image, "png", server.getServerDirectory().resolve("rtf-swamps.png").toFile());
		ImageIO.write(biomes, "png", server.getServerDirectory().resolve("rtf-swamps-biomes.png").toFile());

		// The swampTotal == 0 checks make a world without swamps report 0% instead of dividing by
		// zero.
		String r = String.format(Locale.ROOT,
			"[RTF swamps] %d swamp biomes, %.1f%% of the land; in river valleys %.0f%% (the land %.0f%%), wide %.0f%%, swamps of any kind all around %.0f%%%s",
			stats.size(), 100D * swampTotal / land, swampTotal == 0 ? 0 : 100D * swampValley / swampTotal, 100D * landValley / land,
			swampTotal == 0 ? 0 : 100D * swampWide / swampTotal, swampTotal == 0 ? 0 : 100D * swampWideAny / swampTotal, top);

		RTFCommon.LOGGER.info(r);
		return r;
	}
}
