/*
 * Stand-in for Minecraft's RegistryCodecs: a set of one registry's elements written as "#tag", as
 * one element id, or as a list of ids; read through the RegistryOps' lookup of that registry.
 */
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/**
 * Writes a tag-backed set as "#" plus the tag id, and any other set as a list of element ids.
 * Reading needs RegistryOps that reach the registry, and stops at the first unknown id.
 */
public final class RegistryCodecs {
	private RegistryCodecs() {}

	public static <E> Codec<HolderSet<E>> homogeneousList(ResourceKey<? extends Registry<E>> registryKey) {
		return new Codec<>() {
			@Override
			public <T> DataResult<T> encodeStart(DynamicOps<T> ops, HolderSet<E> input) {
				if (input instanceof HolderSet.Named<E> named) {
					return DataResult.success(ops.createString("#" + named.key().location()));
				}
				List<T> ids = new ArrayList<>();
				for (Holder<E> holder : input.stream().toList()) {
					if (holder.unwrapKey().isEmpty()) {
						return DataResult.error(() -> "Can't write an unregistered element of " + registryKey.identifier());
					}
					ids.add(ops.createString(holder.unwrapKey().get().identifier().toString()));
				}
				// Always writes a list, unlike Minecraft's default homogeneous-list codec, which
				// writes a one-element set as a bare id.
				return DataResult.success(ops.createList(ids));
			}

			@Override
			public <T> DataResult<HolderSet<E>> parse(DynamicOps<T> ops, T input) {
				Optional<HolderGetter<E>> getter = ops instanceof RegistryOps<T> registryOps ? registryOps.getter(registryKey) : Optional.empty();
				if (getter.isEmpty()) {
					return DataResult.error(() -> "Can't find registry " + registryKey.identifier());
				}
				DataResult<String> name = ops.getStringValue(input);
				if (name.isSuccess() && name.getOrThrow().startsWith("#")) {
					Identifier id = Identifier.tryParse(name.getOrThrow().substring(1));
					Optional<HolderSet.Named<E>> tag = id == null ? Optional.empty() : getter.get().get(TagKey.create(registryKey, id));
					return tag.<DataResult<HolderSet<E>>>map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Missing tag " + name.getOrThrow()));
				}
				List<T> elements = name.isSuccess() ? List.of(input) : ops.getList(input).result().orElse(null);
				if (elements == null) {
					return DataResult.error(() -> "Not an id, a #tag or a list of ids: " + input);
				}
				List<Holder<E>> holders = new ArrayList<>();
				for (T element : elements) {
					DataResult<Holder<E>> holder = ops.getStringValue(element).flatMap(text -> Optional.ofNullable(Identifier.tryParse(text))
						.flatMap(id -> getter.get().get(ResourceKey.create(registryKey, id)))
						.<DataResult<Holder<E>>>map(DataResult::success)
						.orElseGet(() -> DataResult.error(() -> "Missing element " + text + " of " + registryKey.identifier())));
					if (holder.isError()) {
						return DataResult.error(() -> holder.error().orElseThrow().message());
					}
					holders.add(holder.getOrThrow());
				}
				return DataResult.success(HolderSet.direct(holders));
			}
		};
	}
}
