/*
 * Knows every Cache made, weakly, so that clear can empty them all (the tiles and river maps of
 * every generator) before a fresh generator is measured, or when the server stops.
 */
package telrero.reterraforged.concurrent.cache;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class CacheManager {
	private static final Set<Cache<?>> CACHES = Collections.newSetFromMap(Collections.synchronizedMap(new WeakHashMap<>()));

	private CacheManager() {
	}

	static void register(Cache<?> cache) {
		CACHES.add(cache);
	}

	public static void clear() {
		synchronized (CACHES) {
			for (Cache<?> cache : CACHES) {
				cache.clear();
			}
		}
	}
}
