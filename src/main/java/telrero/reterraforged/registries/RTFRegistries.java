/*
 * The keys of the mod's own registries.
 */
package telrero.reterraforged.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

import telrero.reterraforged.RTFCommon;
import telrero.reterraforged.data.worldgen.preset.settings.Preset;

public final class RTFRegistries {
	/** The datapack registry of presets; a world's preset is its element Preset.KEY. */
	public static final ResourceKey<Registry<Preset>> PRESET = ResourceKey.createRegistryKey(RTFCommon.location("worldgen/preset"));

	private RTFRegistries() {}
}
