/* Stand-in for Minecraft's MappedRegistry: a registry that holds its values in a map by key. */
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public class MappedRegistry<T> implements Registry<T> {
	private final ResourceKey<? extends Registry<T>> key;
	private final Map<ResourceKey<T>, Holder.Reference<T>> holders = new LinkedHashMap<>();

	public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
		this.key = key;
	}

	public Holder.Reference<T> register(ResourceKey<T> key, T value) {
		if (holders.containsKey(key)) {
			throw new IllegalStateException("Adding duplicate key " + key + " to registry " + this.key);
		}
		Holder.Reference<T> holder = new Holder.Reference<>(key, value);
		holders.put(key, holder);
		return holder;
	}

	@Override
	public ResourceKey<? extends Registry<T>> key() {
		return key;
	}

	@Override
	public Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
		return Optional.ofNullable(holders.get(key));
	}

	@Override
	public T getValue(ResourceKey<T> key) {
		Holder.Reference<T> holder = holders.get(key);
		return holder == null ? null : holder.value();
	}
}
