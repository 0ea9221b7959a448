/*
 * The mod's NeoForge entry point, constructed by the loader with the mod event bus: the preset
 * registry read from datapacks, and the density function types of the mod's noise settings.
 */
package telrero.reterraforged.neoforge;

import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import telrero.reterraforged.RTFCommon;
import telrero.reterraforged.data.worldgen.preset.settings.Preset;
import telrero.reterraforged.registries.RTFRegistries;
import telrero.reterraforged.world.worldgen.densityfunction.CellSampler;
import telrero.reterraforged.world.worldgen.densityfunction.ClampToNearestUnit;
import telrero.reterraforged.world.worldgen.densityfunction.ConditionalFlatCache;
import telrero.reterraforged.world.worldgen.densityfunction.LinearSplineFunction;

@Mod(RTFCommon.MOD_ID)
public class RTFNeoForge {

	public RTFNeoForge(IEventBus modEventBus) {
		modEventBus.addListener((DataPackRegistryEvent.NewRegistry event) -> event.dataPackRegistry(RTFRegistries.PRESET, Preset.DIRECT_CODEC));
		modEventBus.addListener((RegisterEvent event) -> event.register(Registries.DENSITY_FUNCTION_TYPE, helper -> {
			helper.register(RTFCommon.location("cell"), CellSampler.CODEC.codec());
			helper.register(RTFCommon.location("clamp_to_nearest_unit"), ClampToNearestUnit.CODEC.codec());
			helper.register(RTFCommon.location("conditional_flat_cache"), ConditionalFlatCache.CODEC.codec());
			helper.register(RTFCommon.location("linear_spline"), LinearSplineFunction.CODEC.codec());
		}));
	}
}
