/*
 * Declares a single long timestamp that an entry reports on request.
 */
package telrero.reterraforged.concurrent.cache;

public interface ExpiringEntry {
   long getTimestamp();
}
