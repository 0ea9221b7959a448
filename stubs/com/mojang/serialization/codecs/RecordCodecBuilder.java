/*
 * Stand-in for DataFixerUpper's RecordCodecBuilder (com.mojang.serialization.codecs): one field of
 * a record R (a MapCodec, and the getter that reads it from an R), and the builder that joins 1 to
 * 7 fields, or 11, into the record's MapCodec: instance.group(fields).apply(instance, constructor).
 * Decoding reads the fields in order and hands them to the constructor, the first error stopping
 * it; encoding writes each field's entries in the same order.
 */
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function4;
import com.mojang.datafixers.util.Function5;
import com.mojang.datafixers.util.Function6;
import com.mojang.datafixers.util.Function7;
import com.mojang.datafixers.util.Function11;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

public final class RecordCodecBuilder<R, F> {
	private final Function<R, F> getter;
	private final MapCodec<F> codec;

	private RecordCodecBuilder(Function<R, F> getter, MapCodec<F> codec) {
		this.getter = getter;
		this.codec = codec;
	}

	public static <R, F> RecordCodecBuilder<R, F> of(Function<R, F> getter, MapCodec<F> codec) {
		return new RecordCodecBuilder<>(getter, codec);
	}

	public static <R> Codec<R> create(Function<Instance<R>, ? extends MapCodec<R>> builder) {
		return mapCodec(builder).codec();
	}

	public static <R> MapCodec<R> mapCodec(Function<Instance<R>, ? extends MapCodec<R>> builder) {
		return builder.apply(new Instance<>());
	}

	private <T> DataResult<Map<String, T>> encode(R record, DynamicOps<T> ops, Map<String, T> out) {
		return this.codec.encode(this.getter.apply(record), ops, out);
	}

	/** The record's MapCodec: the decoded fields go to make as an array, in order. */
	private static <R> MapCodec<R> build(List<RecordCodecBuilder<R, ?>> fields, Function<Object[], R> make) {
		return new MapCodec<>() {
			@Override
			public <T> DataResult<R> decode(DynamicOps<T> ops, Map<String, T> input) {
				DataResult<Object[]> values = DataResult.success(new Object[fields.size()]);
				for (int i = 0; i < fields.size(); i++) {
					int index = i;
					MapCodec<?> field = fields.get(i).codec;
					// Each field is decoded only once the earlier ones have succeeded, so decoding
					// stops at the first failing field and reports only its error;
					// DataFixerUpper's builder decodes every field and joins the errors of all
					// that fail.
					values = values.flatMap(v -> field.decode(ops, input).map(value -> {
						v[index] = value;
						return v;
					}));
				}
				return values.map(make);
			}

			@Override
			public <T> DataResult<Map<String, T>> encode(R input, DynamicOps<T> ops, Map<String, T> out) {
				DataResult<Map<String, T>> result = DataResult.success(out);
				for (RecordCodecBuilder<R, ?> field : fields) {
					result = result.flatMap(map -> field.encode(input, ops, map));
				}
				return result;
			}
		};
	}

	@SuppressWarnings("unchecked")
	private static <T> T at(Object[] values, int index) {
		return (T) values[index];
	}

	/** Fields gathered by group, waiting for apply to give the record's constructor C. */
	@FunctionalInterface
	public interface Product<R, C> {
		MapCodec<R> apply(Instance<R> instance, C constructor);
	}

	/** What a record codec's builder function is handed: group takes the fields. */
	public static final class Instance<R> {
		private Instance() {
		}

		public <A> Product<R, Function<A, R>> group(RecordCodecBuilder<R, A> a) {
			return (instance, make) -> build(List.of(a), v -> make.apply(at(v, 0)));
		}

		public <A, B> Product<R, BiFunction<A, B, R>> group(RecordCodecBuilder<R, A> a, RecordCodecBuilder<R, B> b) {
			return (instance, make) -> build(List.of(a, b), v -> make.apply(at(v, 0), at(v, 1)));
		}

		public <A, B, C> Product<R, Function3<A, B, C, R>> group(
			RecordCodecBuilder<R, A> a, RecordCodecBuilder<R, B> b, RecordCodecBuilder<R, C> c
		) {
			return (instance, make) -> build(List.of(a, b, c), v -> make.apply(at(v, 0), at(v, 1), at(v, 2)));
		}

		public <A, B, C, D> Product<R, Function4<A, B, C, D, R>> group(
			RecordCodecBuilder<R, A> a, RecordCodecBuilder<R, B> b, RecordCodecBuilder<R, C> c,
			RecordCodecBuilder<R, D> d
		) {
			return (instance, make) -> build(List.of(a, b, c, d), v -> make.apply(at(v, 0), at(v, 1), at(v, 2), at(v, 3)));
		}

		public <A, B, C, D, E> Product<R, Function5<A, B, C, D, E, R>> group(
			RecordCodecBuilder<R, A> a, RecordCodecBuilder<R, B> b, RecordCodecBuilder<R, C> c,
			RecordCodecBuilder<R, D> d, RecordCodecBuilder<R, E> e
		) {
			return (instance, make) -> build(List.of(a, b, c, d, e), v -> make.apply(
				at(v, 0), at(v, 1), at(v, 2), at(v, 3), at(v, 4)
			));
		}

		public <A, B, C, D, E, F> Product<R, Function6<A, B, C, D, E, F, R>> group(
			RecordCodecBuilder<R, A> a, RecordCodecBuilder<R, B> b, RecordCodecBuilder<R, C> c,
			RecordCodecBuilder<R, D> d, RecordCodecBuilder<R, E> e, RecordCodecBuilder<R, F> f
		) {
			return (instance, make) -> build(List.of(a, b, c, d, e, f), v -> make.apply(
				at(v, 0), at(v, 1), at(v, 2), at(v, 3), at(v, 4), at(v, 5)
			));
		}

		public <A, B, C, D, E, F, G> Product<R, Function7<A, B, C, D, E, F, G, R>> group(
			RecordCodecBuilder<R, A> a, RecordCodecBuilder<R, B> b, RecordCodecBuilder<R, C> c,
			RecordCodecBuilder<R, D> d, RecordCodecBuilder<R, E> e, RecordCodecBuilder<R, F> f,
			RecordCodecBuilder<R, G> g
		) {
			return (instance, make) -> build(List.of(a, b, c, d, e, f, g), v -> make.apply(
				at(v, 0), at(v, 1), at(v, 2), at(v, 3), at(v, 4), at(v, 5), at(v, 6)
			));
		}

		public <A, B, C, D, E, F, G, H, I, J, K>
			Product<R, Function11<A, B, C, D, E, F, G, H, I, J, K, R>> group(
			RecordCodecBuilder<R, A> a, RecordCodecBuilder<R, B> b, RecordCodecBuilder<R, C> c,
			RecordCodecBuilder<R, D> d, RecordCodecBuilder<R, E> e, RecordCodecBuilder<R, F> f,
			RecordCodecBuilder<R, G> g, RecordCodecBuilder<R, H> h, RecordCodecBuilder<R, I> i,
			RecordCodecBuilder<R, J> j, RecordCodecBuilder<R, K> k
		) {
			return (instance, make) -> build(List.of(a, b, c, d, e, f, g, h, i, j, k), v -> make.apply(
				at(v, 0), at(v, 1), at(v, 2), at(v, 3), at(v, 4), at(v, 5), at(v, 6), at(v, 7),
				at(v, 8), at(v, 9), at(v, 10)
			));
		}
	}
}
