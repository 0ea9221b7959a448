/*
 * A long-keyed cache whose entries expire: an entry whose timestamp is older than the expiry is
 * dropped by the purge that runs, at most once per interval, when the cache is used. Every cache
 * is known to CacheManager, which can empty them all.
 */
package telrero.reterraforged.concurrent.cache;

import java.util.concurrent.TimeUnit;
import java.util.function.IntFunction;
import java.util.function.LongFunction;

import telrero.reterraforged.concurrent.cache.map.LongMap;

public class Cache<V extends ExpiringEntry> {
	private final LongMap<V> map;
	private final long expireMs;
	private final long intervalMs;
	private volatile long lastPurge = System.currentTimeMillis();

	public Cache(int capacity, long expire, long interval, TimeUnit unit, IntFunction<LongMap<V>> factory) {
		this.map = factory.apply(capacity);
		this.expireMs = unit.toMillis(expire);
		this.intervalMs = unit.toMillis(interval);
		CacheManager.register(this);
	}

	public V computeIfAbsent(long key, LongFunction<V> factory) {
		this.purge();
		return this.map.computeIfAbsent(key, factory);
	}

	public V get(long key) {
		this.purge();
		return this.map.get(key);
	}

	public void remove(long key, V value) {
		this.map.remove(key, value);
	}

	public void clear() {
		this.map.clear();
	}

	private void purge() {
		long now = System.currentTimeMillis();
		if (now - this.lastPurge < this.intervalMs) {
			return;
		}
		this.lastPurge = now;
		long oldest = now - this.expireMs;
		this.map.removeIf(entry -> entry.getTimestamp() < oldest);
	}
}
