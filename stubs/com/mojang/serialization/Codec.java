/*
 * Stand-in for DataFixerUpper's Codec (com.mojang.serialization): encodes a value to any
 * DynamicOps form and parses it back, with the primitive codecs and the ways to build on them
 * (fields, lists, string-keyed maps, xmap, checked ranges). Errors name the field, list index or
 * map key where they happened.
 */
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public interface Codec<A> {
	Codec<Integer> INT = number(Number::intValue);
	Codec<Long> LONG = number(Number::longValue);
	Codec<Float> FLOAT = number(Number::floatValue);
	Codec<Double> DOUBLE = number(Number::doubleValue);

	Codec<Boolean> BOOL = new Codec<>() {
		@Override
		public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Boolean input) {
			return DataResult.success(ops.createBoolean(input));
		}

		@Override
		public <T> DataResult<Boolean> parse(DynamicOps<T> ops, T input) {
			return ops.getBooleanValue(input);
		}
	};

	Codec<String> STRING = new Codec<>() {
		@Override
		public <T> DataResult<T> encodeStart(DynamicOps<T> ops, String input) {
			return DataResult.success(ops.createString(input));
		}

		@Override
		public <T> DataResult<String> parse(DynamicOps<T> ops, T input) {
			return ops.getStringValue(input);
		}
	};

	<T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);

	<T> DataResult<A> parse(DynamicOps<T> ops, T input);

	static Codec<Integer> intRange(int min, int max) {
		return range(INT, min, max);
	}

	static Codec<Float> floatRange(float min, float max) {
		return range(FLOAT, min, max);
	}

	/** A map written as an object whose keys are the keys' encoded strings. */
	static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
		return new Codec<>() {
			@Override
			public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Map<K, V> input) {
				DataResult<Map<String, T>> out = DataResult.success(new LinkedHashMap<>());
				for (Map.Entry<K, V> entry : input.entrySet()) {
					out = out.flatMap(map -> keyCodec.encodeStart(ops, entry.getKey())
						.flatMap(ops::getStringValue)
						.flatMap(key -> valueCodec.encodeStart(ops, entry.getValue())
							.map(value -> put(map, key, value)))
						.mapError(m -> "Key \"" + entry.getKey() + "\": " + m));
				}
				return out.map(ops::createMap);
			}

			@Override
			public <T> DataResult<Map<K, V>> parse(DynamicOps<T> ops, T input) {
				return ops.getMap(input).flatMap(entries -> {
					DataResult<Map<K, V>> out = DataResult.success(new LinkedHashMap<>());
					for (Map.Entry<String, T> entry : entries.entrySet()) {
						// The first bad entry fails the whole map with no value, unlike
						// DataFixerUpper's map codec, which also carries a partial result.
						out = out.flatMap(map -> keyCodec.parse(ops, ops.createString(entry.getKey()))
							.flatMap(key -> valueCodec.parse(ops, entry.getValue())
								.map(value -> put(map, key, value)))
							.mapError(m -> "Key \"" + entry.getKey() + "\": " + m));
					}
					return out;
				});
			}
		};
	}

	/** The value under the given name of a map; a missing name is an error. */
	default MapCodec<A> fieldOf(String name) {
		Codec<A> self = this;
		return new MapCodec<>() {
			@Override
			public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
				T value = input.get(name);
				if (value == null) {
					// This message and the "Field" prefix below are the stub's own; DataFixerUpper
					// reports a missing key as no key in the map and passes inner errors on
					// without the field name.
					return DataResult.error(() -> "Missing field \"" + name + "\"");
				}
				return self.parse(ops, value).mapError(m -> "Field \"" + name + "\": " + m);
			}

			@Override
			public <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> out) {
				return self.encodeStart(ops, input).mapError(m -> "Field \"" + name + "\": " + m).map(value -> {
					out.put(name, value);
					return out;
				});
			}
		};
	}

	/** Like fieldOf, but a missing name gives an empty Optional, and an empty one is not written. */
	default MapCodec<Optional<A>> optionalFieldOf(String name) {
		MapCodec<A> field = this.fieldOf(name);
		return new MapCodec<>() {
			@Override
			public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, Map<String, T> input) {
				if (!input.containsKey(name)) {
					return DataResult.success(Optional.empty());
				}
				return field.decode(ops, input).map(Optional::of);
			}

			@Override
			public <T> DataResult<Map<String, T>> encode(Optional<A> input, DynamicOps<T> ops, Map<String, T> out) {
				return input.isPresent() ? field.encode(input.get(), ops, out) : DataResult.success(out);
			}
		};
	}

	/** Like fieldOf, but a missing name decodes to defaultValue. */
	default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
		// An Optional holding the default is still written here, where DataFixerUpper leaves out a
		// value equal to the default.
		return this.optionalFieldOf(name).xmap(value -> value.orElse(defaultValue), Optional::ofNullable);
	}

	/** Like xmap, but either way may fail. */
	default <B> Codec<B> flatXmap(Function<? super A, ? extends DataResult<? extends B>> to, Function<? super B, ? extends DataResult<? extends A>> from) {
		Codec<A> self = this;
		return new Codec<>() {
			@Override
			public <T> DataResult<T> encodeStart(DynamicOps<T> ops, B input) {
				return from.apply(input).flatMap(a -> self.encodeStart(ops, a));
			}

			@Override
			public <T> DataResult<B> parse(DynamicOps<T> ops, T input) {
				return self.parse(ops, input).flatMap(a -> to.apply(a).map(b -> (B) b));
			}
		};
	}

	/**
	 * A codec of values of several kinds: an object whose entry typeKey holds the kind (written with
	 * this codec), the kind's own codec reading and writing the other entries.
	 */
	@SuppressWarnings("unchecked")
	default <E> Codec<E> dispatch(String typeKey, Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
		Codec<A> self = this;
		return new Codec<>() {
			@Override
			public <T> DataResult<T> encodeStart(DynamicOps<T> ops, E input) {
				A kind = type.apply(input);
				Map<String, T> out = new LinkedHashMap<>();
				return self.encodeStart(ops, kind).flatMap(key -> {
					out.put(typeKey, key);
					return ((MapCodec<E>) codec.apply(kind)).encode(input, ops, out);
				}).map(ops::createMap);
			}

			@Override
			public <T> DataResult<E> parse(DynamicOps<T> ops, T input) {
				return ops.getMap(input).flatMap(map -> {
					T key = map.get(typeKey);
					if (key == null) {
						return DataResult.error(() -> "Missing field \"" + typeKey + "\"");
					}
					return self.parse(ops, key).flatMap(kind -> ((MapCodec<E>) codec.apply(kind)).decode(ops, map));
				});
			}
		};
	}

	/** A codec made on first use, for codecs that refer to themselves. */
	static <A> Codec<A> lazyInitialized(Supplier<Codec<A>> supplier) {
		return new Codec<>() {
			private volatile Codec<A> codec;

			private Codec<A> get() {
				if (codec == null) {
					codec = supplier.get();
				}
				return codec;
			}

			@Override
			public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
				return get().encodeStart(ops, input);
			}

			@Override
			public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
				return get().parse(ops, input);
			}
		};
	}

	default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
		Codec<A> self = this;
		return new Codec<>() {
			@Override
			public <T> DataResult<T> encodeStart(DynamicOps<T> ops, B input) {
				return self.encodeStart(ops, from.apply(input));
			}

			@Override
			public <T> DataResult<B> parse(DynamicOps<T> ops, T input) {
				return self.parse(ops, input).map(to);
			}
		};
	}

	default Codec<List<A>> listOf() {
		Codec<A> self = this;
		return new Codec<>() {
			@Override
			public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<A> input) {
				DataResult<List<T>> out = DataResult.success(new ArrayList<>());
				for (int i = 0; i < input.size(); i++) {
					String where = "Element " + i + ": ";
					A element = input.get(i);
					out = out.flatMap(list -> self.encodeStart(ops, element).mapError(m -> where + m)
						.map(t -> add(list, t)));
				}
				return out.map(ops::createList);
			}

			@Override
			public <T> DataResult<List<A>> parse(DynamicOps<T> ops, T input) {
				return ops.getList(input).flatMap(elements -> {
					DataResult<List<A>> out = DataResult.success(new ArrayList<>());
					for (int i = 0; i < elements.size(); i++) {
						String where = "Element " + i + ": ";
						T element = elements.get(i);
						// The first bad element ends the list with its error, where DataFixerUpper
						// keeps decoding and carries a partial result of the good elements.
						out = out.flatMap(list -> self.parse(ops, element).mapError(m -> where + m)
							.map(a -> add(list, a)));
					}
					return out;
				});
			}
		};
	}

	private static <E> List<E> add(List<E> list, E element) {
		list.add(element);
		return list;
	}

	private static <K, V> Map<K, V> put(Map<K, V> map, K key, V value) {
		map.put(key, value);
		return map;
	}

	private static <N extends Number> Codec<N> number(Function<Number, N> read) {
		return new Codec<>() {
			@Override
			public <T> DataResult<T> encodeStart(DynamicOps<T> ops, N input) {
				return DataResult.success(ops.createNumeric(input));
			}

			@Override
			public <T> DataResult<N> parse(DynamicOps<T> ops, T input) {
				return ops.getNumberValue(input).map(read);
			}
		};
	}

	/** The codec, failing both ways on a value outside [min, max]. */
	private static <N extends Number> Codec<N> range(Codec<N> codec, N min, N max) {
		Function<N, DataResult<N>> check = value -> value.doubleValue() >= min.doubleValue()
			&& value.doubleValue() <= max.doubleValue()
			? DataResult.success(value)
			: DataResult.error(() -> "Value " + value + " outside of range [" + min + ", " + max + "]");
		return new Codec<>() {
			@Override
			public <T> DataResult<T> encodeStart(DynamicOps<T> ops, N input) {
				return check.apply(input).flatMap(value -> codec.encodeStart(ops, value));
			}

			@Override
			public <T> DataResult<N> parse(DynamicOps<T> ops, T input) {
				return codec.parse(ops, input).flatMap(check);
			}
		};
	}
}
