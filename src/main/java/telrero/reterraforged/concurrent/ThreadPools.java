/*
 * The worker threads that generate terrain tiles: one fewer than the machine's cores, at least
 * one, as daemons. A task that throws leaves its worker alive, since the tiles are handed out as
 * futures that hold the failure.
 */
package telrero.reterraforged.concurrent;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadPools {
	private static final int THREADS = Math.max(1, Runtime.getRuntime().availableProcessors() - 1);
	private static final AtomicInteger COUNT = new AtomicInteger();

	public static final ThreadPoolExecutor WORLD_GEN = new ThreadPoolExecutor(THREADS, THREADS, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), task -> {
		Thread thread = new Thread(task, "RTF worldgen #" + COUNT.incrementAndGet());
		thread.setDaemon(true);
		return thread;
	});

	private ThreadPools() {
	}
}
