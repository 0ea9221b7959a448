/*
 * Benchmarks chunk generation on the overworld. start returns a message at once and runs the work
 * on a background daemon thread: a small warm-up square, then the timed square, then one log line
 * with rates and heap use. generate spreads chunk indices over one worker per available core
 * through a shared counter and waits for all of them.
 */
package telrero.reterraforged.server;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.status.ChunkStatus;

import telrero.reterraforged.RTFCommon;
import telrero.reterraforged.world.worldgen.RTFRandomState;

/**
 * Measures how fast worldgen can run, forcing chunks to full status on every core. Logged as chunks per second and
 * milliseconds per chunk.
 */
public final class RTFBench {

	/** Chunks out from world zero. */
	private static final int ORIGIN = 3000;

	private RTFBench() {
	}

	/** Generates a {@code size} by {@code size} chunk square at {@link #ORIGIN}. */
	public static String start(MinecraftServer server, int size) {
		return start(server, size, ORIGIN, ORIGIN);
	}

	/** A 6 by 6 warm-up square is generated first, before anything is measured. */
	public static String start(MinecraftServer server, int size, int originX, int originZ) {
		// The overworld is the level measured, whichever level the caller is in.
		ServerLevel level = server.overworld();

		//Reports ReTerraForged only when its random state carries a generator context.
		boolean rtf = level.getChunkSource().randomState() instanceof RTFRandomState state && state.generatorContext() != null;

		Thread thread = new Thread(() -> {
			// The warm-up square sits 64 chunks before the origin on both axes, so for the default
			// origin it covers X 2936 to 2941 and never overlaps the timed square.
			generate(level, originX - 64, originZ - 64, 6);

			RTFCommon.LOGGER.info("[RTF bench] warmed up, measuring");

			Runtime runtime = Runtime.getRuntime();

			long start = System.nanoTime();
			generate(level, originX, originZ, size);
			double seconds = (System.nanoTime() - start) / 1e9D;

			// For example, size 10 gives 100 chunks; if they take 5 s, the log shows 20 chunks/s
			// and 50 ms per chunk.
			int chunks = size * size;
			// Shifting right by 20 turns bytes into MiB; this reading is taken before the GC and
			// the next one after it.
			long heap = (runtime.totalMemory() - runtime.freeMemory()) >> 20;
			System.gc();
			long live = (runtime.totalMemory() - runtime.freeMemory()) >> 20;

			RTFCommon.LOGGER.info(String.format(Locale.ROOT,
					"[RTF bench] %s: %d chunks in %.1f s, %.1f chunks/s, %.1f ms per chunk, heap in use %d MB of %d MB (%d MB after a GC), %d cores",
					rtf ? "ReTerraForged" : "vanilla",
					chunks,
					seconds,
					chunks / seconds,
					seconds * 1000 / chunks,
					heap,
					runtime.maxMemory() >> 20,
					live,
					runtime.availableProcessors()));
		}, "RTF bench");

		thread.setDaemon(true);
		thread.start();

		return "[RTF] bench started: " + size + " x " + size + " chunks (" + (rtf ? "ReTerraForged" : "vanilla") + ")";
	}

	private static void generate(ServerLevel level, int minX, int minZ, int size) {
		int threads = Runtime.getRuntime().availableProcessors();
		AtomicInteger next = new AtomicInteger();
		Thread[] workers = new Thread[threads];

		for(int t = 0; t < threads; t++) {
			workers[t] = new Thread(() -> {
				// Workers pull indices from the shared counter until it reaches size squared, so
				// each chunk is requested once. index / size picks X and index % size picks Z; for
				// example, with size 4, index 6 gives (minX + 1, minZ + 2).
				for(int index = next.getAndIncrement(); index < size * size; index = next.getAndIncrement()) {
					level.getChunk(minX + index / size, minZ + index % size, ChunkStatus.FULL, true);
				}
			}, "RTF bench " + t);

			workers[t].setDaemon(true);
			workers[t].start();
		}

		for(Thread worker : workers) {
			try {
				worker.join();
			} catch(InterruptedException e) {
				// The interrupt flag is restored and waiting stops, while the remaining workers
				// keep running as daemons.
				Thread.currentThread().interrupt();
				break;
			}
		}
	}
}
