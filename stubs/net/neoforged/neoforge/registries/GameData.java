/* Stand-in for NeoForge's GameData: posts the registration event of each game registry and of NeoForge's. */
package net.neoforged.neoforge.registries;

import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.bus.api.IEventBus;

public final class GameData {
	private GameData() {}

	public static void postRegisterEvents(IEventBus modBus) {
		BuiltInRegistries.REGISTRIES.forEach(registry -> modBus.post(new RegisterEvent(registry)));
		modBus.post(new RegisterEvent(NeoForgeRegistries.BIOME_MODIFIER_SERIALIZERS));
	}
}
