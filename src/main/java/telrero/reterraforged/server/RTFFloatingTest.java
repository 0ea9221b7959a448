/*
 * Counts solid blocks near sea level that have water right under them, over a 4×4 grid of sample
 * squares centred on the spawn point. Each square is a chunks×chunks block of fully generated
 * chunks. In every column the scan checks a band of heights around sea level. Hits are tallied by
 * block and by biome, and the first hits are written to a file whose name depends on whether the
 * world uses the RTF generator. The summary names the most common biomes and blocks.
 */
package telrero.reterraforged.server;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;

import telrero.reterraforged.RTFCommon;
import telrero.reterraforged.world.worldgen.RTFRandomState;

/**
 * Property check for "floating" terrain: counts solid blocks within a few blocks
 * of the sea level that have water right under them, over a grid of sample
 * squares around the spawn, and writes them to {@code rtf-floating-<kind>.txt}.
 */
public final class RTFFloatingTest {
	/**
	 * Squares per axis, so 16 sample squares.
	 */
	private static final int SQUARES = 4;
	/**
	 * Distance in blocks between the centres of neighbouring squares.
	 */
	private static final int SPACING = 3000;
	/**
	 * Half-height of the scanned band: 4 gives the 9 levels from sea-4 to sea+4.
	 */
	private static final int BAND = 4;

	private RTFFloatingTest() {
	}

	/**
	 * A block holding any fluid is never solid here, so waterlogged blocks are excluded.
	 */
	private static boolean solid(BlockState state) {
		return state.getFluidState().isEmpty()
			&& Heightmap.Types.MOTION_BLOCKING.isOpaque().test(state);
	}

	/**
	 * Catching Throwable means any failure is logged and returned as a message instead of escaping
	 * the caller.
	 */
	public static String run(MinecraftServer server, int chunks) {
		try {
			return test(server, chunks);
		} catch (Throwable t) {
			RTFCommon.LOGGER.error("[RTF floating] exception", t);
			return "[RTF floating] FAIL exception: " + t;
		}
	}

	private static String test(MinecraftServer server, int chunks) throws IOException {
		ServerLevel level = server.overworld();
		// Counts as RTF only when the random state is an RTFRandomState with a generator context;
		// otherwise the world is reported as vanilla.
		boolean rtf = level.getChunkSource().randomState() instanceof RTFRandomState s
			&& s.generatorContext() != null;
		String kind = rtf ? "rtf" : "vanilla";
		BlockPos spawn = level.getRespawnData().pos();
		int sea = level.getSeaLevel();

		Map<String, Integer> byBiome = new TreeMap<>();
		Map<String, Integer> byBlock = new TreeMap<>();
		List<String> lines = new ArrayList<>();
		lines.add("# " + kind + " world, seed " + level.getSeed()
			+ ": x y z block biome (a solid block with water right under it, y within "
			+ BAND + " of the sea level " + sea + ")");
		int blocks = 0;
		int columns = 0;
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
		for (int i = 0; i < SQUARES; i++) {
			for (int j = 0; j < SQUARES; j++) {
				// The offset (i - 1.5) * 3000 gives -4500, -1500, 1500 and 4500 blocks for i =
				// 0..3. Shifting by 4 gives the chunk, and subtracting chunks/2 centres the
				// square: with chunks = 8 it starts four chunks before the centre chunk.
				int cx0 = ((spawn.getX() + (int) ((i - (SQUARES - 1) / 2.0) * SPACING)) >> 4)
					- chunks / 2;
				int cz0 = ((spawn.getZ() + (int) ((j - (SQUARES - 1) / 2.0) * SPACING)) >> 4)
					- chunks / 2;
				for (int cx = cx0; cx < cx0 + chunks; cx++) {
					for (int cz = cz0; cz < cz0 + chunks; cz++) {
						ChunkAccess chunk = level.getChunk(cx, cz, ChunkStatus.FULL, true);
						for (int x = 0; x < 16; x++) {
							for (int z = 0; z < 16; z++) {
								// A column with several hits adds each one to blocks but only one
								// to columns.
								boolean found = false;
								for (int y = sea - BAND; y <= sea + BAND; y++) {
									pos.set(cx * 16 + x, y, cz * 16 + z);
									BlockState state = chunk.getBlockState(pos);
									// a solid block that is not foliage or ice
									if (state.isAir() || state.is(BlockTags.LEAVES)
										|| state.is(BlockTags.ICE) || !solid(state)) {
										continue;
									}
									// with no solid block above it, other than leaves or logs
									BlockState above = chunk.getBlockState(pos.move(0, 1, 0));
									// The mutable position is shared, so it must be moved back
									// before the next read and before it is logged.
									pos.move(0, -1, 0);
									if (solid(above) && !above.is(BlockTags.LEAVES)
										&& !above.is(BlockTags.LOGS)) {
										continue;
									}
									// with water immediately below
									BlockState below = chunk.getBlockState(pos.move(0, -1, 0));
									// Restores the position after reading the block below, for the
									// same reason.
									pos.move(0, 1, 0);
									if (!below.getFluidState().is(FluidTags.WATER) || solid(below)) {
										continue;
									}
									byBlock.merge(BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString(), 1, Integer::sum);
									String biome = level.getBiome(pos).getRegisteredName();
									byBiome.merge(biome, 1, Integer::sum);
									blocks++;
									found = true;
									// Caps the file at 2000 lines, header included; later hits are
									// still counted in the totals.
									if (lines.size() < 2000) {
										lines.add(pos.getX() + " " + pos.getY() + " " + pos.getZ()
											+ " " + BuiltInRegistries.BLOCK.getKey(state.getBlock())
											+ " " + biome);
									}
								}
								if (found) {
									columns++;
								}
							}
						}
					}
				}
			}
		}
		// The kind in the file name keeps an RTF run and a vanilla run from overwriting each
		// other.
		Files.write(server.getServerDirectory()
			.resolve("rtf-floating-" + kind + ".txt")
			.toAbsolutePath(), lines);
		StringBuilder top = new StringBuilder();
		// Sorts by count, highest first; the sort is stable, so ties keep the TreeMap's
		// alphabetical order.
		byBiome.entrySet().stream()
			.sorted((a, b) -> b.getValue() - a.getValue())
			.limit(8)
			.forEach(e -> top.append(top.length() == 0 ? "" : ", ")
				.append(e.getKey()).append(' ').append(e.getValue()));
		StringBuilder kinds = new StringBuilder();
		byBlock.entrySet().stream()
			.sorted((a, b) -> b.getValue() - a.getValue())
			.limit(6)
			.forEach(e -> kinds.append(kinds.length() == 0 ? "" : ", ")
				.append(e.getKey()).append(' ').append(e.getValue()));
		String r = "[RTF floating] " + kind + " blocks=" + blocks
			+ " columns=" + columns + " top: " + top + "; blocks: " + kinds;
		RTFCommon.LOGGER.info(r);
		return r;
	}
}
