/* Stand-in for Minecraft's IoSupplier: gives a value, such as an opened file, or fails with an IOException. */
package net.minecraft.server.packs.resources;

import java.io.IOException;

@FunctionalInterface
public interface IoSupplier<T> {
	T get() throws IOException;
}
