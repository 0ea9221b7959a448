/*
 * Builds a repeatable world fingerprint for the overworld by generating chunks in fixed areas,
 * hashing their block states and noise biomes, and sampling base heights on a coarse grid. The
 * steps run in a fixed order: surface areas, then full areas, then base-height columns. Each step
 * appends dump lines and folds its values into one running long, so both the combined value and
 * the file depend on that order. The text file is written last, and the summary with per-phase
 * timings is logged and returned.
 */
package telrero.reterraforged.server;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

import telrero.reterraforged.RTFCommon;

/**
 * Deterministic world fingerprint: hashes the seed, block states, biomes and
 * base-height columns over a fixed set of areas, per phase, and writes a
 * line-oriented dump of every sampled chunk and column.
 */
public final class RTFFingerprint {

	/** Origins (chunk coordinates) of 6×6-chunk areas generated up to the surface status. */
	private static final int[][] SURFACE_AREAS = {
		{100, 100}, {-400, 250}, {600, -700}, {-1200, -1200}, {1500, 900},
	};
	/** Origins (chunk coordinates) of 4×4-chunk areas generated fully. */
	private static final int[][] FULL_AREAS = {
		{150, -150}, {-300, -500}, {800, 300}, {-900, 900},
		{267, -60},
		{267, -36},
	};

	private RTFFingerprint() {
	}

	/** Computes the world fingerprint and writes it to {@code rtf-fingerprint[-name].txt} in the server dir. */
	public static String run(MinecraftServer server, String name) {
		ServerLevel level = server.overworld();
		List<String> lines = new ArrayList<>();
		lines.add("# seed " + level.getSeed());

		long all = 1L;
		long t0 = System.nanoTime();
		for (int[] area : SURFACE_AREAS) {
			// Each origin covers six chunks per axis: {100, 100} spans chunks 100 to 105 in x and
			// z, so 36 chunks per area and 180 surface lines in all.
			for (int cx = area[0]; cx < area[0] + 6; cx++) {
				for (int cz = area[1]; cz < area[1] + 6; cz++) {
					// Passing true makes the level generate the chunk up to the surface status if
					// it does not yet exist there.
					long h = hash(level, level.getChunk(cx, cz, ChunkStatus.SURFACE, true));
					lines.add("surface " + cx + " " + cz + " " + Long.toHexString(h));
					// Polynomial folding wraps on overflow and depends on order, so swapping two
					// chunks changes the combined value.
					all = all * 31L + h;
				}
			}
		}
		long t1 = System.nanoTime();
		for (int[] area : FULL_AREAS) {
			for (int cx = area[0]; cx < area[0] + 4; cx++) {
				for (int cz = area[1]; cz < area[1] + 4; cz++) {
					ChunkAccess chunk = level.getChunk(cx, cz, ChunkStatus.FULL, true);
					long h = hash(level, chunk);
					lines.add("full " + cx + " " + cz + " " + Long.toHexString(h));
					// per-chunk block counts per section, to localize a changed hash
					lines.add("fullblocks " + cx + " " + cz + " " + counts(chunk));
					// Six 4×4 areas give 96 full chunks, each adding a hash line and a block-count
					// line.
					all = all * 31L + h;
				}
			}
		}
		long t2 = System.nanoTime();

		// Base-height columns on a coarse grid around the origin.
		ChunkGenerator gen = level.getChunkSource().getGenerator();
		RandomState rs = level.getChunkSource().randomState();
		// Steps of 512 from -16384 to 16384 give 65 values per axis, so 4225 columns.
		for (int x = -16384; x <= 16384; x += 512) {
			for (int z = -16384; z <= 16384; z += 512) {
				int h = gen.getBaseHeight(x, z, Heightmap.Types.OCEAN_FLOOR_WG, level, rs);
				// the noise biome at that height
				String biome = level.getUncachedNoiseBiome(x >> 2, h >> 2, z >> 2)
					.getRegisteredName();
				lines.add("base " + x + " " + z + " " + h + " " + biome);
				// Precedence makes this all*31 + h*31 + biome hash, so the height and the biome
				// name both feed the value.
				all = all * 31L + h * 31L + biome.hashCode();
			}
		}
		long t3 = System.nanoTime();

		// An empty name gives rtf-fingerprint.txt; "a" gives rtf-fingerprint-a.txt.
		Path out = server.getServerDirectory()
			.resolve("rtf-fingerprint" + (name.isEmpty() ? "" : "-" + name) + ".txt")
			.toAbsolutePath();
		try {
			Files.write(out, lines);
		} catch (IOException e) {
			// On a write failure the combined value is not reported or logged; only this message
			// is returned.
			return "[RTF fingerprint] FAIL writing " + out + ": " + e;
		}
		// One is subtracted so the seed header is not counted; timings are whole milliseconds from
		// integer division.
		String r = "[RTF fingerprint] " + Long.toHexString(all) + " (" + (lines.size() - 1)
			+ " lines; surface " + (t1 - t0) / 1_000_000 + " ms, full "
			+ (t2 - t1) / 1_000_000 + " ms, base heights " + (t3 - t2) / 1_000_000 + " ms) in " + out;
		RTFCommon.LOGGER.info(r);
		return r;
	}

	/** Per-section block-name counts ("gravel@9=412 …"), sorted deterministically. */
	private static String counts(ChunkAccess chunk) {
		// A TreeMap sorts the keys so the same chunk always gives the same text; the suffix is the
		// index in the section array, not a world Y.
		TreeMap<String, Integer> counts = new TreeMap<>();
		LevelChunkSection[] sections = chunk.getSections();
		for (int s = 0; s < sections.length; s++) {
			for (int y = 0; y < 16; y++) {
				for (int z = 0; z < 16; z++) {
					for (int x = 0; x < 16; x++) {
						BlockState state = sections[s].getBlockState(x, y, z);
						counts.merge(BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath() + "@" + s, 1, Integer::sum);
					}
				}
			}
		}
		StringBuilder b = new StringBuilder();
		counts.forEach((k, v) -> b.append(k).append('=').append(v).append(' '));
		// Trimming drops the trailing space; a chunk with no sections gives an empty string.
		return b.toString().trim();
	}

	/**
	 * Folds the numeric id of every block state in each section (4096 per section, in y, z, x
	 * order) and then the names of its 64 noise-biome cells. Hashes are only comparable between
	 * runs with the same block-state ids.
	 */
	static long hash(ServerLevel level, ChunkAccess chunk) {
		long h = 1125899906842597L;
		LevelChunkSection[] sections = chunk.getSections();
		for (int s = 0; s < sections.length; s++) {
			LevelChunkSection section = sections[s];
			for (int y = 0; y < 16; y++) {
				for (int z = 0; z < 16; z++) {
					for (int x = 0; x < 16; x++) {
						h = h * 31L + Block.getId(section.getBlockState(x, y, z));
					}
				}
			}
			for (int y = 0; y < 4; y++) {
				for (int z = 0; z < 4; z++) {
					for (int x = 0; x < 4; x++) {
						Holder<Biome> biome = section.getNoiseBiome(x, y, z);
						h = h * 31L + biome.getRegisteredName().hashCode();
					}
				}
			}
		}
		return h;
	}
}
