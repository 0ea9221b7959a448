/*
 * The keys of the mod's own registries.
 */
package telrero.reterraforged.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

import telrero.reterraforged.RTFCommon;
import telrero.reterraforged.data.worldgen.preset.settings.Preset;
import telrero.reterraforged.world.worldgen.noise.module.Noise;

public final class RTFRegistries {
	/** The datapack registry of presets; a world's preset is its element Preset.KEY. */
	public static final ResourceKey<Registry<Preset>> PRESET = ResourceKey.createRegistryKey(RTFCommon.location("worldgen/preset"));
	/** The datapack registry of the noises a preset's features read. */
	public static final ResourceKey<Registry<Noise>> NOISE = ResourceKey.createRegistryKey(RTFCommon.location("worldgen/noise"));

	private RTFRegistries() {}
}
