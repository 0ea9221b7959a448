/*
 * Lazily builds one value from a seed and caches it until the validator rejects it for a later
 * seed. get reads without blocking through a StampedLock optimistic stamp, falling back to a read
 * lock if a write intervened. It rebuilds under the write lock only when the value is missing or
 * invalid.
 */
package telrero.reterraforged.world.worldgen;

import java.util.concurrent.locks.StampedLock;
import java.util.function.IntFunction;

public class WorldErosion<T> {
	private volatile T value = null;
	
	private final IntFunction<T> factory;
	private final Validator<T> validator;
	private final StampedLock lock;
	
	public WorldErosion(IntFunction<T> factory, Validator<T> validator) {
		this.lock = new StampedLock();
		this.factory = factory;
		this.validator = validator;
	}
	
	public T get(int seed) {
		T value = readValue();
		
		if(validate(value, seed)) {
			return value;
		} else {
			return writeValue(seed);
		}
	}
	
	private T readValue() {
		long optRead = lock.tryOptimisticRead();
		T value = this.value;
		if(!lock.validate(optRead)) {
			long stamp = lock.readLock();
			try {
				return this.value;
			} finally {
				lock.unlockRead(stamp);
			}
		}
		return value;
	}
	
	private T writeValue(int seed) {
		long stamp = lock.writeLock();
		try {
			// Another thread may have built a valid value while this one waited for the write
			// lock. Re-checking here stops the factory from running twice for the same seed.
			if(validate(value, seed)) {
				return value;
			} else {
				this.value = factory.apply(seed);
				return this.value;
			}
		} finally {
			lock.unlockWrite(stamp);
		}
	}
	
	private boolean validate(T value, int seed) {
		return value != null && validator.validate(value, seed);
	}

	public interface Validator<T> {
		boolean validate(T value, int seed);
	}
}
