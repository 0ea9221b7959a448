/*
 * Stand-in for Minecraft's MappedRegistry: a registry that holds its values in a map by key. A
 * holder asked for before its value is registered is bound when the value comes.
 */
package net.minecraft.core;

import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class MappedRegistry<T> implements Registry<T> {
	private final ResourceKey<? extends Registry<T>> key;
	private final Map<ResourceKey<T>, Holder.Reference<T>> holders = new LinkedHashMap<>();
	private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

	public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
		this.key = key;
	}

	public synchronized Holder.Reference<T> register(ResourceKey<T> key, T value) {
		Holder.Reference<T> holder = getOrCreateHolder(key);
		if (holder.isBound()) {
			throw new IllegalStateException("Adding duplicate key " + key + " to registry " + this.key);
		}
		holder.bindValue(value);
		byValue.put(value, holder);
		return holder;
	}

	/** The holder of key, made unbound when the value is not registered yet. */
	public synchronized Holder.Reference<T> getOrCreateHolder(ResourceKey<T> key) {
		return holders.computeIfAbsent(key, k -> new Holder.Reference<>(k, null));
	}

	/** The keys asked for and never registered. */
	public synchronized List<ResourceKey<T>> unbound() {
		return holders.values().stream().filter(holder -> !holder.isBound()).map(Holder.Reference::key).toList();
	}

	/** Puts every element in the tags that list it. */
	public void bindTags(Map<TagKey<T>, List<Holder<T>>> tags) {
		Map<Holder<T>, Set<TagKey<T>>> of = new IdentityHashMap<>();
		tags.forEach((tag, members) -> members.forEach(holder -> of.computeIfAbsent(holder, h -> new HashSet<>()).add(tag)));
		holders.values().forEach(holder -> holder.bindTags(of.getOrDefault(holder, Set.of())));
	}

	@Override
	public ResourceKey<? extends Registry<T>> key() {
		return key;
	}

	@Override
	public synchronized Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
		return Optional.ofNullable(holders.get(key)).filter(Holder.Reference::isBound);
	}

	@Override
	public T getValue(ResourceKey<T> key) {
		return get(key).map(Holder.Reference::value).orElse(null);
	}

	@Override
	public synchronized Identifier getKey(T value) {
		Holder.Reference<T> holder = byValue.get(value);
		return holder == null ? null : holder.key().identifier();
	}

	@Override
	public synchronized Holder<T> wrapAsHolder(T value) {
		Holder.Reference<T> holder = byValue.get(value);
		return holder == null ? Holder.direct(value) : holder;
	}

	@Override
	public synchronized Stream<Holder.Reference<T>> listElements() {
		return holders.values().stream().filter(Holder.Reference::isBound).toList().stream();
	}
}
