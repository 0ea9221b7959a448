/*
 * Caches preview pictures by key and runs at most one draw at a time on the given executor. get
 * either returns a stored picture, or returns null and starts a draw for the key after cancelling
 * any earlier one. The worker stores the result, or records the key as failed, and then marks its
 * Job done. Pictures and failures sit in synchronized collections because the worker writes them
 * while the caller reads them. Job carries a volatile cancel flag and the one future the drawer is
 * waiting on.
 */
package telrero.reterraforged.client.gui.screen.presetconfig;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.Nullable;

import telrero.reterraforged.RTFCommon;

/**
 * Runs the map drawing for the preset configuration screen so the screen can
 * show a small picture without blocking the client thread.
 * <p>
 * It starts a draw on an {@link Executor}, keeps the last {@link #KEEP}
 * results, remembers keys whose draw failed, and cancels work nobody wants any
 * more. The actual drawing is passed in as a {@link Drawer}.
 *
 * @param <I> whatever the draw needs, carried to the worker intact
 */
public final class PresetMaps<I> {
	/** Most pictures kept; the least recently used one is dropped first. */
	private static final int KEEP = 48;

	private final Executor executor;
	private final Drawer<I> drawer;
	/**
	 * Access order (the true argument) makes get count as a use. removeEldestEntry then drops the
	 * least recently used picture once there are more than KEEP.
	 */
	private final Map<String, int[]> pictures = Collections.synchronizedMap(new LinkedHashMap<String, int[]>(16, 0.75F, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, int[]> eldest) {
			return size() > KEEP;
		}
	});
	/**
	 * No code here ever removes a key, so a failed key stays failed for the life of this instance.
	 */
	private final Set<String> failed = Collections.synchronizedSet(new HashSet<>());
	@Nullable
	private String requested;
	@Nullable
	private Job job;

	public PresetMaps(Executor executor, Drawer<I> drawer) {
		this.executor = executor;
		this.drawer = drawer;
	}

	/** {@code null} while preset {@code key} renders or when it fails; stored maps draw at once. */
	@Nullable
	public int[] get(String key, I input) {
		int[] picture = this.pictures.get(key);
		if (picture != null)
			return picture;

		if (this.failed.contains(key))
			return null;

		// A draw for the same key that is still running is left alone; asking again does not
		// restart it.
		if (key.equals(this.requested) && this.job != null && !this.job.done)
			return null;

		// Any other draw, running or done, is dropped before the new one starts.
		cancel();

		Job job = new Job();
		this.job = job;
		this.requested = key;
		try {
			this.executor.execute(() -> run(job, key, input));
		} catch (RuntimeException e) {
			// The executor rejected the draw; mark it failed so it is not retried on every call.
			job.done = true;
			this.failed.add(key);
		}
		return null;
	}

	public boolean failed(String key) {
		return this.failed.contains(key);
	}

	/** True while a draw runs. */
	public boolean isBusy() {
		Job job = this.job;
		return job != null && !job.done;
	}

	/** Asks the current draw to stop; it keeps running until it next reaches a checkpoint. */
	public void cancel() {
		Job job = this.job;
		if (job != null) {
			job.cancel();
			this.job = null;
		}
		this.requested = null;
	}

	private void run(Job job, String key, I input) {
		try {
			job.check();
			int[] picture = this.drawer.draw(input, job);
			// put may evict the least recently used picture.
			this.pictures.put(key, picture);
		} catch (CancellationException ignored) {
		} catch (RuntimeException | LinkageError t) {
			this.failed.add(key);
			RTFCommon.LOGGER.error("Could not draw the map of a preset", t);
		} finally {
			// Set in finally so isBusy turns false however the draw ends.
			job.done = true;
		}
	}

	/**
	 * Produces one map. Runs on a map worker and should call {@link Job#check}
	 * between its long steps, or cancelled work keeps a thread busy.
	 */
	public interface Drawer<I> {

		/** Returns the picture's pixels, or throws. */
		int[] draw(I input, Job job);
	}

	/**
	 * One draw. The worker takes it for a cancellation flag and a place to park
	 * whatever single future it waits on, so cancelling also cancels that future.
	 */
	public static final class Job {
		private volatile boolean cancelled;
		private volatile boolean done;
		@Nullable
		private volatile CompletableFuture<?> waiting;

		/** Throws {@link CancellationException} if the job was cancelled. */
		public void check() {
			if (this.cancelled)
				throw new CancellationException("preset map no longer wanted");
		}

		/**
		 * Waits for {@code future} on behalf of the drawer, registering it so
		 * {@link #cancel} can stop it, after checking the job once more.
		 */
		public <T> T join(CompletableFuture<T> future) {
			// The future is registered before the check. A cancel that arrives after the check
			// therefore finds the future and cancels it, and join then throws
			// CancellationException.
			this.waiting = future;
			check();
			return future.join();
		}

		void cancel() {
			this.cancelled = true;

			CompletableFuture<?> waiting = this.waiting;
			// Cancelling a CompletableFuture with false does not interrupt a running thread.
			if (waiting != null)
				waiting.cancel(false);
		}
	}

}
