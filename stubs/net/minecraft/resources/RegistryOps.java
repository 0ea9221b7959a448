/*
 * Stand-in for Minecraft's RegistryOps: DynamicOps that also reach registries, so that a codec can
 * read a reference to a registry element by its id and write it back as that id.
 */
package net.minecraft.resources;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;

public final class RegistryOps<T> implements DynamicOps<T> {
	private final DynamicOps<T> delegate;
	private final HolderLookup.Provider registries;

	private RegistryOps(DynamicOps<T> delegate, HolderLookup.Provider registries) {
		this.delegate = delegate;
		this.registries = registries;
	}

	public static <T> RegistryOps<T> create(DynamicOps<T> delegate, HolderLookup.Provider registries) {
		return new RegistryOps<>(delegate instanceof RegistryOps<T> ops ? ops.delegate : delegate, registries);
	}

	/** The elements of a registry, when these ops reach it. */
	public <E> Optional<HolderGetter<E>> getter(ResourceKey<? extends Registry<? extends E>> registry) {
		return registries.<E>lookup(registry).map(lookup -> lookup);
	}

	/** A field-less entry of a record codec that hands over the elements of a registry the ops reach. */
	public static <E> MapCodec<HolderGetter<E>> retrieveGetter(ResourceKey<? extends Registry<? extends E>> registry) {
		return new MapCodec<>() {
			@Override
			public <T> DataResult<HolderGetter<E>> decode(DynamicOps<T> ops, Map<String, T> input) {
				Optional<HolderGetter<E>> getter = ops instanceof RegistryOps<T> registryOps ? registryOps.getter(registry) : Optional.empty();
				return getter.map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Can't find registry " + registry.identifier()));
			}

			@Override
			public <T> DataResult<Map<String, T>> encode(HolderGetter<E> input, DynamicOps<T> ops, Map<String, T> out) {
				return DataResult.success(out);
			}
		};
	}

	@Override
	public T createNumeric(Number value) {
		return delegate.createNumeric(value);
	}

	@Override
	public T createBoolean(boolean value) {
		return delegate.createBoolean(value);
	}

	@Override
	public T createString(String value) {
		return delegate.createString(value);
	}

	@Override
	public T createList(List<T> values) {
		return delegate.createList(values);
	}

	@Override
	public T createMap(Map<String, T> entries) {
		return delegate.createMap(entries);
	}

	@Override
	public DataResult<Number> getNumberValue(T input) {
		return delegate.getNumberValue(input);
	}

	@Override
	public DataResult<Boolean> getBooleanValue(T input) {
		return delegate.getBooleanValue(input);
	}

	@Override
	public DataResult<String> getStringValue(T input) {
		return delegate.getStringValue(input);
	}

	@Override
	public DataResult<List<T>> getList(T input) {
		return delegate.getList(input);
	}

	@Override
	public DataResult<Map<String, T>> getMap(T input) {
		return delegate.getMap(input);
	}
}
