/* Stand-in for NeoForge's RegisterEvent: posted on the mod bus once per game registry, for mods to add to it. */
package net.neoforged.neoforge.registries;

import java.util.function.Consumer;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;

public class RegisterEvent extends Event {
	private final Registry<?> registry;

	public RegisterEvent(Registry<?> registry) {
		this.registry = registry;
	}

	/** Hands a helper for the registry of the key to consumer, when this event is that registry's. */
	@SuppressWarnings("unchecked")
	public <T> void register(ResourceKey<? extends Registry<T>> key, Consumer<RegisterHelper<T>> consumer) {
		if (registry.key().equals(key)) {
			consumer.accept((id, value) -> Registry.register((Registry<T>) registry, id, value));
		}
	}

	public interface RegisterHelper<T> {
		void register(Identifier id, T value);
	}
}
