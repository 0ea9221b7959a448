/* Stand-in for Minecraft's RegistryAccess: the registries of a game, found by their keys. */
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
	@Override
	<E> Optional<Registry<E>> lookup(ResourceKey<? extends Registry<? extends E>> key);

	@Override
	default <E> Registry<E> lookupOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
		return this.<E>lookup(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key.identifier()));
	}

	/** Every registry of this set. */
	Stream<Registry<?>> registries();

	/** A set of registries that no longer changes. */
	interface Frozen extends RegistryAccess {
	}

	/** A fixed set of registries. */
	class ImmutableRegistryAccess implements Frozen {
		private final Map<ResourceKey<?>, Registry<?>> registries = new LinkedHashMap<>();

		public ImmutableRegistryAccess(List<? extends Registry<?>> registries) {
			registries.forEach(registry -> this.registries.put(registry.key(), registry));
		}

		@Override
		@SuppressWarnings("unchecked")
		public <E> Optional<Registry<E>> lookup(ResourceKey<? extends Registry<? extends E>> key) {
			return Optional.ofNullable((Registry<E>) registries.get(key));
		}

		@Override
		public Stream<Registry<?>> registries() {
			return registries.values().stream();
		}
	}
}
