/*
 * The mod's NeoForge entry point, constructed by the loader with the mod event bus.
 */
package telrero.reterraforged.neoforge;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

import telrero.reterraforged.RTFCommon;

@Mod(RTFCommon.MOD_ID)
public class RTFNeoForge {

	public RTFNeoForge(IEventBus modEventBus) {
	}
}
