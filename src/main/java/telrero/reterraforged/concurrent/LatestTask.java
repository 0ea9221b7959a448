/*
 * The latest counter is the current generation. settled records the generation whose callback last
 * ran or that was cancelled. isBusy is true from a submit until its callback runs or cancel is
 * called. A failure in the work reaches done as the second argument, with a null result.
 */
package telrero.reterraforged.concurrent;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import telrero.reterraforged.RTFCommon;

/**
 * Runs submitted work and only ever keeps the newest result.
 *
 * <p>Submitting bumps a generation counter; the work then runs on the worker and
 * its callback on the callback executor. Each step checks the counter first, so
 * anything superseded midway hands what it had to the discard action and stops
 * instead of reaching the callback.
 *
 * <p>{@link #cancel} drops an in-flight result without running the callback.
 */
public final class LatestTask<T> {
	/**
	 * Numbers the threads, because an idle timeout lets the pool create a fresh thread later.
	 */
	private static final AtomicInteger THREADS = new AtomicInteger();
	/** A single shared daemon worker whose thread is let go after 30 seconds idle. */
	private static final ThreadPoolExecutor SHARED = new ThreadPoolExecutor(
		1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
		runnable -> {
			Thread thread = new Thread(runnable, "RTF export #" + THREADS.getAndIncrement());
			thread.setDaemon(true);
			return thread;
		});
	static {
		// Lets even the single core thread exit when idle; the threads are daemons, so they also
		// never keep the JVM alive.
		SHARED.allowCoreThreadTimeOut(true);
	}

	private final Executor worker;
	private final Executor callbacks;
	private final AtomicInteger latest = new AtomicInteger();
	/**
	 * Written by the callback executor and by cancel, and read by isBusy from any thread, so it
	 * needs volatile visibility.
	 */
	private volatile int settled;

	/** Callbacks run on {@code callbacks}, work on the shared worker. */
	public LatestTask(Executor callbacks) {
		this(SHARED, callbacks);
	}

	/** Work runs on {@code worker}, callbacks on {@code callbacks}. */
	public LatestTask(Executor worker, Executor callbacks) {
		this.worker = worker;
		this.callbacks = callbacks;
	}

	public void submit(Work<T> work, Consumer<? super T> discard, BiConsumer<? super T, ? super Exception> done) {
		// Bumping the counter before queuing makes every earlier submission, whether queued or
		// running, fail its next isLatest check.
		int id = this.latest.incrementAndGet();
		this.worker.execute(() -> {
			// Work superseded while still queued never runs, and there is nothing to discard.
			if (!this.isLatest(id)) {
				return;
			}
			T result = null;
			Exception error = null;
			try {
				result = work.run();
			} catch (Exception e) {
				error = e;
			} catch (LinkageError | AssertionError e) {
				error = new ExecutionException(e.toString(), e);
			}
			if (!this.isLatest(id)) {
				discard(discard, result);
				return;
			}
			T finalResult = result;
			Exception finalError = error;
			this.callbacks.execute(() -> {
				if (!this.isLatest(id)) {
					discard(discard, finalResult);
					return;
				}
				// settled is set before done runs, so isBusy reads false inside done unless
				// another submit has come in since.
				this.settled = id;
				done.accept(finalResult, finalError);
			});
		});
	}

	/** Drops any in-flight result without running its callback. */
	public void cancel() {
		// The new id makes every in-flight id stale, and settled matching it means isBusy is
		// false.
		this.settled = this.latest.incrementAndGet();
	}

	public boolean isBusy() {
		// For example, a submit raises latest to 1 while settled is 0, so isBusy is true; its
		// callback then sets settled to 1, so isBusy is false.
		return this.settled != this.latest.get();
	}

	private boolean isLatest(int id) {
		return this.latest.get() == id;
	}

	private static <T> void discard(Consumer<? super T> discard, T result) {
		// Failed work leaves the result null, so there is nothing to hand over.
		if (result == null) {
			return;
		}
		try {
			discard.accept(result);
		} catch (RuntimeException e) {
			RTFCommon.LOGGER.warn("Could not throw away the result of an old export {}", result, e);
		}
	}

	public interface Work<T> {
		T run() throws Exception;
	}
}
