/* Stand-in for Minecraft's ResourceKey: an id within a registry, itself named by a key. */
package net.minecraft.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;

/**
 * Interns keys, so equal keys are one object; this stub's map holds them strongly, unlike
 * Minecraft's weak interner.
 */
public final class ResourceKey<T> {
	private static final Map<String, ResourceKey<?>> KEYS = new ConcurrentHashMap<>();
	private static final Identifier ROOT = Identifier.withDefaultNamespace("root");

	private final Identifier registry;
	private final Identifier identifier;

	private ResourceKey(Identifier registry, Identifier identifier) {
		this.registry = registry;
		this.identifier = identifier;
	}

	@SuppressWarnings("unchecked")
	private static <T> ResourceKey<T> of(Identifier registry, Identifier identifier) {
		return (ResourceKey<T>) KEYS.computeIfAbsent(registry + " / " + identifier, name -> new ResourceKey<>(registry, identifier));
	}

	public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier identifier) {
		return of(registry.identifier, identifier);
	}

	public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier identifier) {
		return of(ROOT, identifier);
	}

	public Identifier identifier() {
		return identifier;
	}

	public Identifier registry() {
		return registry;
	}

	@Override
	public String toString() {
		return "ResourceKey[" + registry + " / " + identifier + "]";
	}
}
