/* Stand-in for Minecraft's Registry: named values of one kind. */
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public interface Registry<T> extends HolderLookup.RegistryLookup<T> {
	/** The value under key, or null. */
	T getValue(ResourceKey<T> key);

	default Optional<T> getOptional(ResourceKey<T> key) {
		return Optional.ofNullable(getValue(key));
	}
}
