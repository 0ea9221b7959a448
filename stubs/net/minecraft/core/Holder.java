/*
 * Stand-in for Minecraft's Holder: a registry element reached through its key (Reference, bound to
 * its value once the registry has it, with the tags it is in), or a value given inline (Direct).
 */
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
	T value();

	default Optional<ResourceKey<T>> unwrapKey() {
		return Optional.empty();
	}

	default boolean is(ResourceKey<T> key) {
		return unwrapKey().filter(key::equals).isPresent();
	}

	default boolean is(Identifier id) {
		return unwrapKey().filter(key -> key.identifier().equals(id)).isPresent();
	}

	default boolean is(TagKey<T> tag) {
		return false;
	}

	default String getRegisteredName() {
		return unwrapKey().map(key -> key.identifier().toString()).orElse("[unregistered]");
	}

	static <T> Holder<T> direct(T value) {
		return new Direct<>(value);
	}

	record Direct<T>(T value) implements Holder<T> {
	}

	/** The holder of a registry element; a reference read before its element is loaded is bound later. */
	class Reference<T> implements Holder<T> {
		private final ResourceKey<T> key;
		private T value;
		private Set<TagKey<T>> tags = Set.of();

		public Reference(ResourceKey<T> key, T value) {
			this.key = key;
			this.value = value;
		}

		public ResourceKey<T> key() {
			return key;
		}

		public boolean isBound() {
			return value != null;
		}

		void bindValue(T value) {
			this.value = value;
		}

		void bindTags(Set<TagKey<T>> tags) {
			this.tags = Set.copyOf(tags);
		}

		@Override
		public T value() {
			if(value == null) throw new IllegalStateException("Trying to access unbound value '" + key + "'");
			return value;
		}

		@Override
		public Optional<ResourceKey<T>> unwrapKey() {
			return Optional.of(key);
		}

		@Override
		public boolean is(TagKey<T> tag) {
			return tags.contains(tag);
		}

		@Override
		public String toString() {
			return "Reference{" + key + "}";
		}
	}
}
