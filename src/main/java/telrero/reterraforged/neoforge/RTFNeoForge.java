/*
 * The mod's NeoForge entry point, constructed by the loader with the mod event bus: the preset and
 * noise registries read from datapacks, the density function types of the mod's noise settings,
 * its feature, placement modifier and biome modifier types, the network and lifecycle hooks (on the
 * client also those that drop the cooling scale and the river current on leaving), the spawn of a
 * new world from the preset's spawn type, the info command, the /rtf command tree (with
 * -Drtf.selftest=true), and the world's details for the log and for crash reports.
 */
package telrero.reterraforged.neoforge;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.LevelData;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.CrashReportCallables;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

import telrero.reterraforged.RTFCommon;
import telrero.reterraforged.data.worldgen.preset.settings.Preset;
import telrero.reterraforged.registries.RTFRegistries;
import telrero.reterraforged.server.RTFInfoCommand;
import telrero.reterraforged.server.RTFSelfTest;
import telrero.reterraforged.server.WorldInfo;
import telrero.reterraforged.world.current.RiverCurrentClient;
import telrero.reterraforged.world.worldgen.AltitudeCooling;
import telrero.reterraforged.world.worldgen.WorldSpawn;
import telrero.reterraforged.world.worldgen.biome.modifier.neoforge.ForgeBiomeModifier;
import telrero.reterraforged.world.worldgen.densityfunction.CellSampler;
import telrero.reterraforged.world.worldgen.densityfunction.ClampToNearestUnit;
import telrero.reterraforged.world.worldgen.densityfunction.ConditionalFlatCache;
import telrero.reterraforged.world.worldgen.densityfunction.LinearSplineFunction;
import telrero.reterraforged.world.worldgen.feature.RTFFeatures;
import telrero.reterraforged.world.worldgen.noise.module.Noise;

@Mod(RTFCommon.MOD_ID)
public class RTFNeoForge {

	public RTFNeoForge(IEventBus modEventBus, Dist dist) {
		modEventBus.addListener((DataPackRegistryEvent.NewRegistry event) -> {
			event.dataPackRegistry(RTFRegistries.PRESET, Preset.DIRECT_CODEC);
			event.dataPackRegistry(RTFRegistries.NOISE, Noise.DIRECT_CODEC);
		});
		modEventBus.addListener((RegisterEvent event) -> event.register(Registries.DENSITY_FUNCTION_TYPE, helper -> {
			helper.register(RTFCommon.location("cell"), CellSampler.CODEC.codec());
			helper.register(RTFCommon.location("clamp_to_nearest_unit"), ClampToNearestUnit.CODEC.codec());
			helper.register(RTFCommon.location("conditional_flat_cache"), ConditionalFlatCache.CODEC.codec());
			helper.register(RTFCommon.location("linear_spline"), LinearSplineFunction.CODEC.codec());
		}));
		modEventBus.addListener((RegisterEvent event) -> {
			event.register(Registries.FEATURE, helper -> {
				helper.register(RTFCommon.location("template"), RTFFeatures.TEMPLATE);
				helper.register(RTFCommon.location("decorate_snow"), RTFFeatures.DECORATE_SNOW);
				helper.register(RTFCommon.location("decorate_strata"), RTFFeatures.DECORATE_STRATA);
				helper.register(RTFCommon.location("decorate_erosion"), RTFFeatures.DECORATE_EROSION);
			});
			event.register(Registries.PLACEMENT_MODIFIER_TYPE, helper -> {
				helper.register(RTFCommon.location("density_filter"), RTFFeatures.DENSITY_FILTER);
				helper.register(RTFCommon.location("fast_poisson"), RTFFeatures.FAST_POISSON);
			});
			event.register(NeoForgeRegistries.Keys.BIOME_MODIFIER_SERIALIZERS, helper -> helper.register(RTFCommon.location("density"), ForgeBiomeModifier.DENSITY));
		});
		RTFNeoForgeNetwork.register(modEventBus);
		if(dist == Dist.CLIENT) {
			// What the Fabric client registers: a new connection starts without the last one's
			// cooling scale and river current, which is dropped with its chunks and its level
			NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut event) -> AltitudeCooling.clearClient());
			NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut event) -> RiverCurrentClient.clear());
			NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post event) -> RiverCurrentClient.tick(Minecraft.getInstance().level));
			NeoForge.EVENT_BUS.addListener((ChunkEvent.Unload event) -> {
				if(event.getLevel().isClientSide()) RiverCurrentClient.unload(event.getLevel(), event.getChunk().getPos().x(), event.getChunk().getPos().z());
			});
		}
		NeoForge.EVENT_BUS.addListener((LevelEvent.CreateSpawnPosition event) -> {
			BlockPos spawn = WorldSpawn.find((ServerLevel) event.getLevel());
			if(spawn != null) {
				((ServerLevel) event.getLevel()).setRespawnData(new LevelData.RespawnData(spawn));
				event.setCanceled(true);
			}
		});
		NeoForge.EVENT_BUS.addListener((RegisterCommandsEvent event) -> RTFInfoCommand.register(event.getDispatcher()));
		NeoForge.EVENT_BUS.addListener((RegisterCommandsEvent event) -> RTFSelfTest.register(event.getDispatcher()));
		ModList mods = ModList.get();
		// NeoForge reads its own biome modifier folder only; the other is the Fabric version's
		WorldInfo.setPlatform(new WorldInfo.Platform("NeoForge", mods.getModFileById("neoforge").versionString(), mods.getModFileById("minecraft").versionString(),
			mods.getModFileById(RTFCommon.MOD_ID).versionString(), "neoforge/biome_modifier", "forge/biome_modifier", false));
		CrashReportCallables.registerCrashCallable("ReTerraForged world", WorldInfo::crashReportDetail);
	}
}
