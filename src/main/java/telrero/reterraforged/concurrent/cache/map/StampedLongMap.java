/*
 * A LongMap guarded by a StampedLock: reads try an optimistic stamp first, and creation takes the
 * write lock only when the key is missing, so that one value is made per key.
 */
package telrero.reterraforged.concurrent.cache.map;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.StampedLock;
import java.util.function.LongFunction;
import java.util.function.Predicate;

public final class StampedLongMap<T> implements LongMap<T> {
	private final Map<Long, T> map;
	private final StampedLock lock = new StampedLock();

	private StampedLongMap(int capacity) {
		this.map = new HashMap<>(capacity);
	}

	/** A map without a size limit: its owner removes what it no longer needs. */
	public static <T> LongMap<T> unbounded(int capacity) {
		return new StampedLongMap<>(capacity);
	}

	@Override
	public int size() {
		long stamp = this.lock.readLock();
		try {
			return this.map.size();
		} finally {
			this.lock.unlockRead(stamp);
		}
	}

	@Override
	public void clear() {
		long stamp = this.lock.writeLock();
		try {
			this.map.clear();
		} finally {
			this.lock.unlockWrite(stamp);
		}
	}

	@Override
	public void remove(long key) {
		long stamp = this.lock.writeLock();
		try {
			this.map.remove(key);
		} finally {
			this.lock.unlockWrite(stamp);
		}
	}

	@Override
	public boolean remove(long key, T value) {
		long stamp = this.lock.writeLock();
		try {
			return this.map.remove(key, value);
		} finally {
			this.lock.unlockWrite(stamp);
		}
	}

	@Override
	public int removeIf(Predicate<T> predicate) {
		long stamp = this.lock.writeLock();
		try {
			int size = this.map.size();
			this.map.values().removeIf(predicate);
			return size - this.map.size();
		} finally {
			this.lock.unlockWrite(stamp);
		}
	}

	@Override
	public T get(long key) {
		long stamp = this.lock.tryOptimisticRead();
		T value = null;
		if (stamp != 0L) {
			try {
				value = this.map.get(key);
			} catch (RuntimeException e) {
				// a HashMap read racing a write may throw; the stamp check below rejects it
				stamp = 0L;
			}
		}
		if (stamp != 0L && this.lock.validate(stamp)) {
			return value;
		}
		stamp = this.lock.readLock();
		try {
			return this.map.get(key);
		} finally {
			this.lock.unlockRead(stamp);
		}
	}

	@Override
	public T computeIfAbsent(long key, LongFunction<T> factory) {
		T value = this.get(key);
		if (value != null) {
			return value;
		}
		long stamp = this.lock.writeLock();
		try {
			return this.map.computeIfAbsent(key, factory::apply);
		} finally {
			this.lock.unlockWrite(stamp);
		}
	}
}
