/* Stand-in for Minecraft's Registry: named values of one kind. */
package net.minecraft.core;

import java.util.Optional;
import java.util.stream.Stream;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public interface Registry<T> extends HolderLookup.RegistryLookup<T> {
	@Override
	ResourceKey<? extends Registry<T>> key();

	/** The value under key, or null. */
	T getValue(ResourceKey<T> key);

	/** The id of a registered value, or null. */
	Identifier getKey(T value);

	/** The number of a registered value in registration order, or -1. */
	default int getId(T value) {
		Identifier id = getKey(value);
		return id == null ? -1 : listElements().map(holder -> holder.key().identifier()).toList().indexOf(id);
	}

	/** The holder of a registered value, or a direct holder of any other. */
	Holder<T> wrapAsHolder(T value);

	default Optional<T> getOptional(ResourceKey<T> key) {
		return Optional.ofNullable(getValue(key));
	}

	default boolean containsKey(ResourceKey<T> key) {
		return getValue(key) != null;
	}

	default T getValueOrThrow(ResourceKey<T> key) {
		return getOptional(key).orElseThrow(() -> new IllegalStateException("Missing key in " + key() + ": " + key));
	}

	/** The values written as their ids. */
	default Codec<T> byNameCodec() {
		Registry<T> registry = this;
		return Codec.STRING.flatXmap(name -> {
			Identifier id = Identifier.tryParse(name);
			T value = id == null ? null : registry.getValue(ResourceKey.create(registry.key(), id));
			return value != null ? DataResult.success(value) : DataResult.error(() -> "Unknown registry key in " + registry.key().identifier() + ": " + name);
		}, value -> {
			Identifier id = registry.getKey(value);
			return id != null ? DataResult.success(id.toString()) : DataResult.error(() -> "Unknown registry element in " + registry.key().identifier() + ": " + value);
		});
	}

	static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
		((MappedRegistry<V>) registry).register(ResourceKey.create(registry.key(), id), value);
		return value;
	}

	@Override
	Stream<Holder.Reference<T>> listElements();
}
