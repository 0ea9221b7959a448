/*
 * Stand-in for Minecraft's RegistrySetBuilder: registries made in code, each by a bootstrap that
 * registers its elements; their elements may refer to each other's and to those of the given
 * registries.
 */
package net.minecraft.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.ResourceKey;

public class RegistrySetBuilder {
	private final List<Entry<?>> entries = new ArrayList<>();

	public interface RegistryBootstrap<T> {
		void run(BootstrapContext<T> context);
	}

	private record Entry<T>(ResourceKey<? extends Registry<T>> key, RegistryBootstrap<T> bootstrap) {
	}

	public <T> RegistrySetBuilder add(ResourceKey<? extends Registry<T>> key, RegistryBootstrap<T> bootstrap) {
		entries.add(new Entry<>(key, bootstrap));
		return this;
	}

	/** The registries of this builder alone, their references to others found in base. */
	public HolderLookup.Provider build(HolderLookup.Provider base) {
		Map<ResourceKey<?>, MappedRegistry<?>> built = new LinkedHashMap<>();
		entries.forEach(entry -> built.put(entry.key(), new MappedRegistry<>(entry.key())));
		for (Entry<?> entry : entries) {
			run(entry, built, base);
		}
		built.values().forEach(registry -> registry.unbound().forEach(key -> {
			throw new IllegalStateException("Missing element " + key.identifier() + " of " + key.registry());
		}));
		return new RegistryAccess.ImmutableRegistryAccess(List.copyOf(built.values()));
	}

	@SuppressWarnings("unchecked")
	private static <T> void run(Entry<T> entry, Map<ResourceKey<?>, MappedRegistry<?>> built, HolderLookup.Provider base) {
		MappedRegistry<T> registry = (MappedRegistry<T>) built.get(entry.key());
		entry.bootstrap().run(new BootstrapContext<>() {
			@Override
			public Holder.Reference<T> register(ResourceKey<T> key, T value) {
				return registry.register(key, value);
			}

			@Override
			public <S> HolderGetter<S> lookup(ResourceKey<? extends Registry<? extends S>> key) {
				MappedRegistry<S> own = (MappedRegistry<S>) built.get(key);
				if (own != null) {
					// an element this builder does not make is base's, where base has it
					return k -> own.get(k).or(() -> base.lookup(key).flatMap(lookup -> lookup.get(k))).or(() -> Optional.of(own.getOrCreateHolder(k)));
				}
				return base.lookupOrThrow(key);
			}
		});
	}
}
