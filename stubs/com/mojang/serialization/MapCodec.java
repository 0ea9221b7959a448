/*
 * Stand-in for DataFixerUpper's MapCodec (com.mojang.serialization): reads and writes a value as
 * entries of a string-keyed map, so that several of them (a record's fields) share one map.
 * codec() turns it into a Codec of the whole map; entries it does not know are ignored.
 */
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

public abstract class MapCodec<A> {
	public abstract <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input);

	/** Puts the value's entries into out, and gives out back. */
	public abstract <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> out);

	/** A codec of no entries, always giving value. */
	public static <A> MapCodec<A> unit(A value) {
		return new MapCodec<>() {
			@Override
			public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
				return DataResult.success(value);
			}

			@Override
			public <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> out) {
				return DataResult.success(out);
			}
		};
	}

	/** This codec as a field of a record O, read from an O by getter. */
	public final <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
		return RecordCodecBuilder.of(getter, this);
	}

	public final <B> MapCodec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
		MapCodec<A> self = this;
		return new MapCodec<>() {
			@Override
			public <T> DataResult<B> decode(DynamicOps<T> ops, Map<String, T> input) {
				return self.decode(ops, input).map(to);
			}

			@Override
			public <T> DataResult<Map<String, T>> encode(B input, DynamicOps<T> ops, Map<String, T> out) {
				return self.encode(from.apply(input), ops, out);
			}
		};
	}

	public final Codec<A> codec() {
		MapCodec<A> self = this;
		return new Codec<>() {
			@Override
			public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
				return self.encode(input, ops, new LinkedHashMap<>()).map(ops::createMap);
			}

			@Override
			public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
				return ops.getMap(input).flatMap(map -> self.decode(ops, map));
			}
		};
	}
}
