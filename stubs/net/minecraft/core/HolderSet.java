/*
 * Stand-in for Minecraft's HolderSet: a list of registry elements, given one by one (direct) or as
 * the elements of a tag (named), read from the registry each time.
 */
package net.minecraft.core;

import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.tags.TagKey;

public interface HolderSet<T> {
	Stream<Holder<T>> stream();

	default int size() {
		return (int) stream().count();
	}

	default Holder<T> get(int index) {
		return stream().skip(index).findFirst().orElseThrow(() -> new IndexOutOfBoundsException(index));
	}

	boolean contains(Holder<T> holder);

	@SafeVarargs
	static <T> HolderSet<T> direct(Holder<T>... holders) {
		return direct(List.of(holders));
	}

	static <T> HolderSet<T> direct(List<? extends Holder<T>> holders) {
		return new Direct<>(List.copyOf(holders));
	}

	record Direct<T>(List<Holder<T>> holders) implements HolderSet<T> {
		@Override
		public Stream<Holder<T>> stream() {
			return holders.stream();
		}

		@Override
		public boolean contains(Holder<T> holder) {
			return holders.contains(holder);
		}
	}

	/** The elements of a registry that are in a tag. */
	final class Named<T> implements HolderSet<T> {
		private final TagKey<T> key;
		private final Supplier<Stream<? extends Holder<T>>> elements;

		public Named(TagKey<T> key, Supplier<Stream<? extends Holder<T>>> elements) {
			this.key = key;
			this.elements = elements;
		}

		public TagKey<T> key() {
			return key;
		}

		@Override
		public Stream<Holder<T>> stream() {
			return elements.get().filter(holder -> holder.is(key)).map(holder -> holder);
		}

		@Override
		public boolean contains(Holder<T> holder) {
			return holder.is(key);
		}
	}
}
