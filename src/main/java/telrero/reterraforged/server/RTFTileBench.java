/*
 * Starts a daemon thread that generates heightmap tiles one at a time through the generator
 * context, waiting for each to finish, and logs the median and fastest time of the timed tiles.
 * The command returns at once with "started"; the result only appears in the log.
 */
package telrero.reterraforged.server;

import java.util.Arrays;
import java.util.Locale;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.RandomState;

import telrero.reterraforged.RTFCommon;
import telrero.reterraforged.world.worldgen.GeneratorContext;
import telrero.reterraforged.world.worldgen.RTFRandomState;

/**
 * Times generating heightmap tiles on a background thread and logs the median and fastest time per tile.
 */
public final class RTFTileBench {
	// Tiles generated before timing starts
	private static final int WARMUP = 12;

	private RTFTileBench() {
	}

	public static String start(MinecraftServer server, int tiles) {
		ServerLevel level = server.overworld();
		RandomState randomState = level.getChunkSource().randomState();

		if(!(randomState instanceof RTFRandomState state) || state.generatorContext() == null) {
			return "[RTF tilebench] FAIL not a ReTerraForged world";
		}
		
		GeneratorContext context = state.generatorContext();

		Thread thread = new Thread(() -> {
			double[] ms = new double[tiles];
			// i starts at -WARMUP, so the first 12 tiles are generated but not recorded, and ms
			// holds exactly the tiles that follow.
			for(int i = -WARMUP; i < tiles; i++) {
				// a different tile each time, spread apart
				int tileX = 2_000 + i * 40;
				int tileZ = -3_000 + i * 17;

				long t0 = System.nanoTime();
				context.generator.generate(tileX, tileZ).join();
				long t1 = System.nanoTime();
				if(i >= 0) {
					ms[i] = (t1 - t0) / 1_000_000D;
				}
			}
			Arrays.sort(ms);
			// After sorting, ms[tiles / 2] is the median; for 9 tiles that is index 4, and ms[0]
			// is the fastest.
			String r = String.format(Locale.ROOT, "[RTF tilebench] %d tiles: median %.1f ms, fastest %.1f ms per tile", tiles, ms[tiles / 2], ms[0]);
			RTFCommon.LOGGER.info(r);
		}, "RTF tilebench");
		thread.setDaemon(true);
		thread.start();

		return "[RTF tilebench] started";
	}
}
