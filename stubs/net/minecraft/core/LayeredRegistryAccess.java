/* Stand-in for Minecraft's LayeredRegistryAccess: registries in layers, each loaded with the ones before it. */
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LayeredRegistryAccess<T> {
	private final List<T> keys;
	private final Map<T, List<Registry<?>>> layers;

	/** The layers in order, and the registries of each (a layer may have none). */
	public LayeredRegistryAccess(List<T> keys, Map<T, List<Registry<?>>> layers) {
		this.keys = keys;
		this.layers = layers;
	}

	/** The registries of the layers before the given one: those its registries are loaded with. */
	public RegistryAccess.ImmutableRegistryAccess getAccessForLoading(T layer) {
		List<Registry<?>> registries = new ArrayList<>();
		keys.subList(0, keys.indexOf(layer)).forEach(key -> registries.addAll(layers.getOrDefault(key, List.of())));
		return new RegistryAccess.ImmutableRegistryAccess(registries);
	}
}
