/*
 * Stand-in for Minecraft's HolderLookup: the elements of a registry (RegistryLookup), and a set of
 * registries found by their keys (Provider).
 */
package net.minecraft.core;

import java.util.Optional;
import java.util.stream.Stream;

import com.mojang.serialization.DynamicOps;

import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface HolderLookup<T> extends HolderGetter<T> {

	Stream<Holder.Reference<T>> listElements();

	/** The elements in a tag, found among the elements when the set is read (so after the tags are bound). */
	@Override
	default Optional<HolderSet.Named<T>> get(TagKey<T> tag) {
		return Optional.of(new HolderSet.Named<>(tag, this::listElements));
	}

	interface RegistryLookup<T> extends HolderLookup<T> {
		ResourceKey<? extends Registry<? extends T>> key();
	}

	interface Provider {
		<T> Optional<? extends RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key);

		default <T> RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
			return this.<T>lookup(key).orElseThrow(() -> new IllegalStateException("Registry " + key.identifier() + " not found"));
		}

		/** Ops that read and write references to these registries' elements by id. */
		default <V> RegistryOps<V> createSerializationContext(DynamicOps<V> ops) {
			return RegistryOps.create(ops, this);
		}
	}
}
