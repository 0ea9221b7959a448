/*
 * Declares a map keyed by primitive long values, with removal by key, by key and value, or by
 * predicate, and lazy creation.
 */
package telrero.reterraforged.concurrent.cache.map;

import java.util.function.LongFunction;
import java.util.function.Predicate;

public interface LongMap<T> {
   int size();

   void clear();

   void remove(long key);

   boolean remove(long key, T value);

   int removeIf(Predicate<T> predicate);

   T get(long key);

   T computeIfAbsent(long key, LongFunction<T> factory);
}
