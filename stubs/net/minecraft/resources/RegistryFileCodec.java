/*
 * Stand-in for Minecraft's RegistryFileCodec: a holder of a registry element, written as the
 * element's id when it is a registered one (read back through RegistryOps), or inline as the
 * element itself.
 */
package net.minecraft.resources;

import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Registry;

/**
 * A holder with a key is written as its id whenever the ops are RegistryOps; unlike Minecraft,
 * this stub does not first check that the holder belongs to those ops' registries.
 */
public final class RegistryFileCodec<E> implements Codec<Holder<E>> {
	private final ResourceKey<? extends Registry<E>> registryKey;
	private final Codec<E> elementCodec;

	private RegistryFileCodec(ResourceKey<? extends Registry<E>> registryKey, Codec<E> elementCodec) {
		this.registryKey = registryKey;
		this.elementCodec = elementCodec;
	}

	public static <E> RegistryFileCodec<E> create(ResourceKey<? extends Registry<E>> registryKey, Codec<E> elementCodec) {
		return new RegistryFileCodec<>(registryKey, elementCodec);
	}

	@Override
	public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Holder<E> input) {
		Optional<ResourceKey<E>> key = input.unwrapKey();
		if (key.isPresent() && ops instanceof RegistryOps<T>) {
			return DataResult.success(ops.createString(key.get().identifier().toString()));
		}
		return elementCodec.encodeStart(ops, input.value());
	}

	@Override
	public <T> DataResult<Holder<E>> parse(DynamicOps<T> ops, T input) {
		DataResult<String> name = ops.getStringValue(input);
		if (name.isError()) {
			return elementCodec.parse(ops, input).map(Holder::direct);
		}
		Identifier id = Identifier.tryParse(name.getOrThrow());
		if (id == null) {
			return DataResult.error(() -> "Not a valid id: " + name.getOrThrow());
		}
		Optional<HolderGetter<E>> getter = ops instanceof RegistryOps<T> registryOps ? registryOps.getter(registryKey) : Optional.empty();
		if (getter.isEmpty()) {
			return DataResult.error(() -> "Can't find registry " + registryKey.identifier() + " for " + id);
		}
		return getter.get().get(ResourceKey.create(registryKey, id)).<DataResult<Holder<E>>>map(DataResult::success)
			.orElseGet(() -> DataResult.error(() -> "Missing element " + id + " of " + registryKey.identifier()));
	}
}
