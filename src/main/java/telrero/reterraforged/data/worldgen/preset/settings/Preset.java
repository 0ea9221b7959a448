/*
 * A world-generation preset: its eleven sections of settings, each a mutable object. The preset
 * is an element of the preset registry under KEY.
 */
package telrero.reterraforged.data.worldgen.preset.settings;

import net.minecraft.resources.ResourceKey;

import telrero.reterraforged.RTFCommon;
import telrero.reterraforged.registries.RTFRegistries;

public record Preset(WorldSettings world, SurfaceSettings surface, CaveSettings caves, ClimateSettings climate, TerrainSettings terrain, IslandSettings island, FakeWaterBiomesSettings fakeWaterBiomes, RiverSettings rivers, FilterSettings filters, StructureSettings structures, MiscellaneousSettings miscellaneous) {
	public static final ResourceKey<Preset> KEY = ResourceKey.create(RTFRegistries.PRESET, RTFCommon.location("preset"));
}
