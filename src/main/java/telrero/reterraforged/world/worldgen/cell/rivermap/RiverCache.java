/*
 * Looks up river maps by packing the two ints into one long key and fetching or creating an Entry
 * in a shared expiring cache. Each Entry builds its Rivermap lazily on the first get call, using
 * double-checked locking so that only one generation runs per entry. Every get also refreshes the
 * entry's timestamp, which getTimestamp exposes to the cache.
 */
package telrero.reterraforged.world.worldgen.cell.rivermap;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.Nullable;

import telrero.reterraforged.concurrent.cache.Cache;
import telrero.reterraforged.concurrent.cache.ExpiringEntry;
import telrero.reterraforged.concurrent.cache.map.StampedLongMap;
import telrero.reterraforged.world.worldgen.util.PosUtil;

public class RiverCache {
	protected final RiverGenerator generator;
	protected final Cache<Entry> cache = new Cache<>(32, 5L, 1L, TimeUnit.MINUTES, StampedLongMap::unbounded);
	
	public RiverCache(RiverGenerator generator) {
		this.generator = generator;
	}
	
	public Rivermap getRivers(int x, int z) {
		long id = PosUtil.pack(x, z);
		// The key is unpacked again so the generator receives the same coordinates and id that the
		// cache entry is stored under.
		return this.cache.computeIfAbsent(id, Entry::new).get(this.generator, PosUtil.unpackLeft(id), PosUtil.unpackRight(id), id);
	}
	
	protected static final class Entry implements ExpiringEntry {
		private static final long TOUCH_MS = 1000L;
		
		@Nullable
		private volatile Rivermap rivermap;
		private volatile long timestamp;
		
		Entry(long id) {
			this.timestamp = System.currentTimeMillis();
		}
		
		Rivermap get(RiverGenerator generator, int x, int z, long id) {
			long now = System.currentTimeMillis();
			// The volatile timestamp is rewritten at most about once per TOUCH_MS, so frequent
			// reads of a hot entry do not write it on every call.
			if (now - this.timestamp > TOUCH_MS) {
				this.timestamp = now;
			}
			
			Rivermap rivermap = this.rivermap;
			if (rivermap == null) {
				// The volatile field is read again inside the lock, so a thread that waited on the
				// lock returns the map another thread already built instead of generating a second
				// one.
				synchronized (this) {
					rivermap = this.rivermap;
					if (rivermap == null) {
						this.rivermap = rivermap = generator.generateRivers(x, z, id);
					}
				}
			}
			return rivermap;
		}
				
		@Override
		public long getTimestamp() {
			return this.timestamp;
		}
	}
}
