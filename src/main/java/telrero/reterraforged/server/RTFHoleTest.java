package telrero.reterraforged.server;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;

import telrero.reterraforged.RTFCommon;
import telrero.reterraforged.world.worldgen.RTFRandomState;

/**
 * {@code /rtf holes} generates a grid of squares around spawn and looks for pits: columns lying at least {@link #DEPTH} blocks
 * below every point of a dry ring around them. Each pit is listed with its water level, rim, depth, shape (funnel or trench),
 * biome and block; water standing well above sea level is listed as well. The list is written to a text file in the server
 * directory and a summary is returned.
 */
public final class RTFHoleTest {
	private static final int DEPTH = 12;
	private static final int RING = 16;
	private static final int SQUARES = 4;
	private static final int SPACING = 3000;

	private record Column(int x, int z, int depth, int ground, int water, int rim) {
	}

	private RTFHoleTest() {
	}

	public static String run(MinecraftServer server, int chunks) {
		try {
			return test(server, chunks);
		} catch (Throwable t) {
			RTFCommon.LOGGER.error("[RTF holes] exception", t);
			return "[RTF holes] FAIL exception: " + t;
		}
	}

	private static String test(MinecraftServer server, int chunks) throws IOException {
		ServerLevel level = server.overworld();
		boolean rtf = level.getChunkSource().randomState() instanceof RTFRandomState s && s.generatorContext() != null;
		String kind = rtf ? "rtf" : "vanilla";
		BlockPos spawn = level.getRespawnData().pos();
		List<String> lines = new ArrayList<>();
		lines.add("# " + kind + " world, seed " + level.getSeed()
				+ ", 16 squares of " + chunks + " x " + chunks + " chunks: x z ground water-top rim depth shape(w x l) biome block");
		int pits = 0, funnels = 0, highFunnels = 0;
		int[] highWater = new int[2];
		long t0 = System.nanoTime();
		for (int i = 0; i < SQUARES; i++) {
			for (int j = 0; j < SQUARES; j++) {
				int cx0 = (spawn.getX() + (int) ((i - 1.5) * SPACING) >> 4) - chunks / 2;
				int cz0 = (spawn.getZ() + (int) ((j - 1.5) * SPACING) >> 4) - chunks / 2;
				// The square corners lie at -1.5, -0.5, 0.5 and 1.5 times SPACING from spawn, so
				// the 4 x 4 grid is centered on spawn; with SPACING 3000 the first corner is 4500
				// blocks west and north. The shift converts blocks to chunks, then half the square
				// is subtracted to center it.
				for (String line : square(level, cx0, cz0, chunks, highWater, lines)) {
					lines.add(line);
					pits++;
					if (line.contains(" funnel ")) {
						funnels++;
						// field 4 is the rim height
						if (Integer.parseInt(line.split(" ")[4]) > level.getSeaLevel() + 40) highFunnels++;
					}
				}
			}
		}
		RTFCommon.LOGGER.info("[RTF holes] {} chunks built in {} ms",
				SQUARES * SQUARES * chunks * chunks, (System.nanoTime() - t0) / 1_000_000);
		Files.write(server.getServerDirectory().resolve("rtf-holes-" + kind + ".txt"), lines);
		// Area in square kilometres: 16 squares of (chunks * 16) blocks per side, so 64 chunks per
		// side gives 16 * 1024 * 1024 / 1e6, about 16.78.
		double km2 = SQUARES * SQUARES * (chunks * 16.0) * (chunks * 16.0) / 1_000_000.0;
		String r = String.format(Locale.ROOT,
				"[RTF holes] %s pits=%d per_km2=%.2f funnels=%d high_funnels=%d high_water=%d high_water_spots=%d area=%.2f",
				kind, pits, pits / km2, funnels, highFunnels, highWater[0], highWater[1], km2);
		RTFCommon.LOGGER.info(r);
		return r;
	}

	private static List<String> square(ServerLevel level, int cx0, int cz0, int chunks, int[] highWater, List<String> out) {
		int size = chunks * 16;
		int[] ground = new int[size * size], water = new int[size * size];
		for (int cx = 0; cx < chunks; cx++) {
			for (int cz = 0; cz < chunks; cz++) {
				ChunkAccess chunk = level.getChunk(cx0 + cx, cz0 + cz, ChunkStatus.FULL, true);
				for (int x = 0; x < 16; x++) {
					for (int z = 0; z < 16; z++) {
						// Column-major index: x selects the row of length size, so every later
						// lookup must use x * size + z.
						int i = (cx * 16 + x) * size + cz * 16 + z;
						ground[i] = chunk.getHeight(Heightmap.Types.OCEAN_FLOOR, x, z);
						// MOTION_BLOCKING above OCEAN_FLOOR means water stands over the ground
						// (plants count for neither); equal heights mean a dry column.
						water[i] = chunk.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
					}
				}
			}
		}
		// water standing at least 30 blocks above sea level, listed once per 32 block cluster
		List<int[]> spots = new ArrayList<>();
		for (int x = 0; x < size; x++) {
			for (int z = 0; z < size; z++) {
				int i = x * size + z;
				if (water[i] > ground[i] && water[i] >= level.getSeaLevel() + 30) {
					highWater[0]++;
					final int fx = x, fz = z;
					// Linear scan over earlier spots; only the first column of each 32 block
					// neighbourhood is written, but every column still counts toward highWater[0].
					if (spots.stream().noneMatch(sp -> Math.abs(sp[0] - fx) < 32 && Math.abs(sp[1] - fz) < 32)) {
						spots.add(new int[]{x, z});
						out.add("water " + ((cx0 << 4) + x) + " " + ((cz0 << 4) + z)
								+ " " + water[i] + " ground " + ground[i]);
					}
				}
			}
		}
		highWater[1] += spots.size();
		List<Column> columns = new ArrayList<>();
		int[][] dirs = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}, {1, 1}, {1, -1}, {-1, 1}, {-1, -1}};
		// Candidates start RING blocks in from each edge so every ring point stays inside the
		// arrays, and only every second column is tested.
		for (int x = RING; x < size - RING; x += 2) {
			for (int z = RING; z < size - RING; z += 2) {
				int i = x * size + z, h = ground[i], rim = Integer.MAX_VALUE;
				boolean dryRim = true;
				for (int[] d : dirs) {
					// diagonal offsets are shortened so every ring point lies at about the same distance
					int r = d[0] != 0 && d[1] != 0 ? RING * 11 / 16 : RING;
					int j = (x + d[0] * r) * size + (z + d[1] * r);
					rim = Math.min(rim, ground[j]);
					dryRim &= water[j] == ground[j];
				}
				// The rim is the lowest of the eight ring points, so a pit must be at least DEPTH
				// below all of them, and a single wet ring point rejects it.
				if (dryRim && rim - h >= DEPTH) columns.add(new Column(x, z, rim - h, h, water[x * size + z], rim));
			}
		}
		// Deepest first, so when nearby candidates merge below, the deepest one of each cluster is
		// kept.
		columns.sort(Comparator.comparingInt(Column::depth).reversed());
		List<Column> pits = new ArrayList<>();
		for (Column c : columns) {
			// Any candidate within 2 * RING blocks on both axes of a kept pit is dropped as the
			// same pit.
			if (pits.stream().noneMatch(p -> Math.abs(p.x() - c.x()) < RING * 2 && Math.abs(p.z() - c.z()) < RING * 2))
				pits.add(c);
		}
		List<String> lines = new ArrayList<>();
		for (Column p : pits) {
			// flood fill the ground at least half the pit depth below the rim to measure its extent; a trench is over three times longer than wide
			int minX = p.x, maxX = p.x, minZ = p.z, maxZ = p.z;
			ArrayDeque<int[]> open = new ArrayDeque<>();
			BitSet seen = new BitSet(size * size);
			open.add(new int[]{p.x(), p.z()});
			seen.set(p.x() * size + p.z());
			while (!open.isEmpty()) {
				int[] c = open.poll();
				minX = Math.min(minX, c[0]);
				maxX = Math.max(maxX, c[0]);
				minZ = Math.min(minZ, c[1]);
				maxZ = Math.max(maxZ, c[1]);
				for (int[] d : dirs) {
					int nx = c[0] + d[0], nz = c[1] + d[1];
					// The fill stays within the square and within 4 * RING blocks of the pit
					// center, so a shape is at most 129 blocks across.
					if (nx < 0 || nz < 0 || nx >= size || nz >= size || Math.abs(nx - p.x()) > RING * 4 || Math.abs(nz - p.z()) > RING * 4) continue;
					int j = nx * size + nz;
					// The floor must lie at least DEPTH / 2 (6) below the rim to join the pit.
					if (seen.get(j) || p.rim() - ground[j] < DEPTH / 2) continue;
					seen.set(j);
					open.add(new int[]{nx, nz});
				}
			}
			// Width and length are the short and long sides of the bounding box, so the shape
			// ignores which axis the trench runs along.
			int w = Math.min(maxX - minX, maxZ - minZ) + 1, l = Math.max(maxX - minX, maxZ - minZ) + 1;
			String shape = l > 3 * w ? "trench" : "funnel";
			int x = (cx0 << 4) + p.x();
			int z = (cz0 << 4) + p.z();
			BlockPos at = new BlockPos(x, p.ground(), z);
			String biome = level.getBiome(at).unwrapKey().map(k -> k.identifier().toString()).orElse("?");
			String block = BuiltInRegistries.BLOCK.getKey(level.getBlockState(at).getBlock()).toString();
			lines.add(x + " " + z + " " + p.ground() + " " + p.water() + " " + p.rim() + " " + p.depth() + " " + shape
					+ " " + w + "x" + l + " " + biome + " " + block);
		}
		return lines;
	}
}
