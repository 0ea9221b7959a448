/*
 * Measures how finely rock is layered underground. sample loads a square of chunks at full status,
 * scans one column every four blocks from a fixed depth below the ground downward, and tallies
 * rock-tagged blocks by kind and the changes between them. Result turns those tallies into
 * percentages and an average change count per column. test centres the square 2000 blocks east of
 * spawn, times it and logs the summary; run wraps test.
 */
package telrero.reterraforged.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;

import telrero.reterraforged.RTFCommon;
import telrero.reterraforged.tags.RTFBlockTags;
import telrero.reterraforged.world.worldgen.RTFRandomState;

/**
 * {@code /rtf strata} samples columns below the surface and counts the rock blocks found, by block, and the transitions
 * between consecutive different rock blocks per column, which shows how finely the rock is layered.
 */
public final class RTFStrataTest {
	/** blocks skipped below the surface */
	private static final int TOP = 8;

	/** how far below that each column is scanned */
	private static final int DEPTH = 96;

	private RTFStrataTest() {
	}

	/**
	 * Any Throwable is logged with its stack trace and returned as a FAIL message, so the command
	 * always gets a string back.
	 */
	public static String run(MinecraftServer server, int chunks) {
		try {
			return test(server, chunks);
		} catch (Throwable t) {
			RTFCommon.LOGGER.error("[RTF strata] exception", t);
			return "[RTF strata] FAIL exception: " + t;
		}
	}

	public record Result(int columns, double layers, Map<Block, Integer> rock) {
		public long total() {
			// Summed as a long so large sample areas cannot overflow the int counts.
			return this.rock.values().stream().mapToLong(Integer::longValue).sum();
		}

		public String describe() {
			List<Map.Entry<Block, Integer>> sorted = new ArrayList<>(this.rock.entrySet());
			sorted.sort((a, b) -> b.getValue() - a.getValue());
			StringBuilder s = new StringBuilder();
			for (Map.Entry<Block, Integer> e : sorted) {
				s.append(s.length() > 0 ? "," : "").append(BuiltInRegistries.BLOCK.getKey(e.getKey()))
						.append(String.format(Locale.ROOT, ":%.1f%%", 100.0 * e.getValue() / Math.max(1, this.total())));
			}
			return String.format(Locale.ROOT, "columns=%d layers=%.1f rock=%s", this.columns, this.layers, s);
		}
	}

	/** samples every fourth column in each direction of the given chunk square */
	public static Result sample(ServerLevel level, int cx0, int cz0, int chunks) {
		Map<Block, Integer> rock = new HashMap<>();
		int columns = 0;
		long changes = 0;
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
		for (int cx = cx0; cx < cx0 + chunks; cx++) {
			for (int cz = cz0; cz < cz0 + chunks; cz++) {
				ChunkAccess c = level.getChunk(cx, cz, ChunkStatus.FULL, true);
				for (int x = 0; x < 16; x += 4) {
					for (int z = 0; z < 16; z += 4) {
						int top = c.getHeight(Heightmap.Types.OCEAN_FLOOR, x, z) - TOP;
						// The loop excludes bottom, so a column with ground at 70 scans y 62 down
						// to -33, exactly DEPTH blocks, unless the world floor clamps it shorter.
						int bottom = Math.max(level.getMinY() + TOP, top - DEPTH);
						Block last = null;
						for (int y = top; y > bottom; y--) {
							BlockState state = c.getBlockState(pos.set(x, y, z));
							if (state.is(RTFBlockTags.ROCK)) {
								rock.merge(state.getBlock(), 1, Integer::sum);
								// Non-rock blocks do not reset last, so two different rocks
								// separated by air or ore still count as one change.
								if (last != null && last != state.getBlock()) changes++;
								last = state.getBlock();
							}
						}
						// Columns without any rock still count, which lowers the average.
						columns++;
					}
				}
			}
		}
		// Layers is changes per column; Math.max guards a zero chunk count.
		return new Result(columns, (double) changes / Math.max(1, columns), rock);
	}

	private static String test(MinecraftServer server, int chunks) {
		ServerLevel level = server.overworld();
		boolean rtf = level.getChunkSource().randomState() instanceof RTFRandomState s && s.generatorContext() != null;
		BlockPos spawn = level.getRespawnData().pos();
		long t0 = System.nanoTime();
		Result result = sample(level, (spawn.getX() + 2000 >> 4) - chunks / 2, (spawn.getZ() >> 4) - chunks / 2, chunks);
		RTFCommon.LOGGER.info("[RTF strata] {} chunks in {} ms", chunks * chunks, (System.nanoTime() - t0) / 1_000_000);
		String r = "[RTF strata] " + (rtf ? "rtf " : "vanilla ") + result.describe();
		RTFCommon.LOGGER.info(r);
		return r;
	}
}
