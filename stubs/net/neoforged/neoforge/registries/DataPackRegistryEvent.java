/* Stand-in for NeoForge's DataPackRegistryEvent: where mods add registries read from datapacks. */
package net.neoforged.neoforge.registries;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;

public abstract class DataPackRegistryEvent extends Event {

	public static class NewRegistry extends DataPackRegistryEvent {
		/** The registry of the key, its elements read from data/<namespace>/<registry namespace>/<registry path>/. */
		public <T> void dataPackRegistry(ResourceKey<Registry<T>> key, Codec<T> codec) {
			RegistryDataLoader.WORLDGEN_REGISTRIES.add(new RegistryDataLoader.RegistryData<>(key, codec));
		}
	}
}
