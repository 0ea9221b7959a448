/*
 * A world-generation preset: its eleven sections of settings, each a mutable object. The preset
 * is an element of the preset registry under KEY. DIRECT_CODEC reads and writes it as an object
 * with one entry per section; a section the input lacks is a new one (the Default values), and a
 * preset read is brought up to the current settings format (PresetMigration) and into the ranges
 * of the preset screen (PresetLimits).
 */
package telrero.reterraforged.data.worldgen.preset.settings;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.RegistrySetBuilder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import telrero.reterraforged.RTFCommon;
import telrero.reterraforged.data.worldgen.preset.PresetBiomeModifiers;
import telrero.reterraforged.data.worldgen.preset.PresetConfiguredCarvers;
import telrero.reterraforged.data.worldgen.preset.PresetConfiguredFeatures;
import telrero.reterraforged.data.worldgen.preset.PresetDimensions;
import telrero.reterraforged.data.worldgen.preset.PresetNoiseGeneratorSettings;
import telrero.reterraforged.data.worldgen.preset.PresetPlacedFeatures;
import telrero.reterraforged.data.worldgen.preset.PresetStrataNoise;
import telrero.reterraforged.data.worldgen.preset.PresetStructureSets;
import telrero.reterraforged.registries.RTFRegistries;

public record Preset(WorldSettings world, SurfaceSettings surface, CaveSettings caves, ClimateSettings climate, TerrainSettings terrain, IslandSettings island, FakeWaterBiomesSettings fakeWaterBiomes, RiverSettings rivers, FilterSettings filters, StructureSettings structures, MiscellaneousSettings miscellaneous) {
	public static final ResourceKey<Preset> KEY = ResourceKey.create(RTFRegistries.PRESET, RTFCommon.location("preset"));

	public static final Codec<Preset> DIRECT_CODEC = RecordCodecBuilder.<Preset>create(instance -> instance.group(
			SettingsCodec.section("world", WorldSettings::new).forGetter(Preset::world),
			SettingsCodec.section("surface", SurfaceSettings.CODEC, SurfaceSettings::new).forGetter(Preset::surface),
			SettingsCodec.section("caves", CaveSettings::new).forGetter(Preset::caves),
			SettingsCodec.section("climate", ClimateSettings::new).forGetter(Preset::climate),
			SettingsCodec.section("terrain", TerrainSettings::new).forGetter(Preset::terrain),
			SettingsCodec.section("island", IslandSettings::new).forGetter(Preset::island),
			SettingsCodec.section("fakeWaterBiomes", FakeWaterBiomesSettings::new).forGetter(Preset::fakeWaterBiomes),
			SettingsCodec.section("rivers", RiverSettings::new).forGetter(Preset::rivers),
			SettingsCodec.section("filters", FilterSettings::new).forGetter(Preset::filters),
			SettingsCodec.section("structures", StructureSettings.CODEC, StructureSettings::new).forGetter(Preset::structures),
			SettingsCodec.section("miscellaneous", MiscellaneousSettings::new).forGetter(Preset::miscellaneous)
		).apply(instance, Preset::new)).xmap(preset -> PresetLimits.clamp(PresetMigration.migrate(preset)), preset -> preset);

	/**
	 * The registries that this preset adds to the given ones: the preset itself under KEY, its
	 * noises, its features and the biome modifiers that add them, the game's carvers, the
	 * overworld's noise settings and level stem made from it, and its structure sets.
	 */
	public HolderLookup.Provider buildPatch(RegistryAccess registries) {
		return new RegistrySetBuilder()
			.add(RTFRegistries.PRESET, context -> context.register(KEY, this))
			.add(RTFRegistries.NOISE, context -> PresetStrataNoise.bootstrap(this, context))
			.add(Registries.CONFIGURED_FEATURE, context -> PresetConfiguredFeatures.bootstrap(this, context))
			.add(Registries.PLACED_FEATURE, context -> PresetPlacedFeatures.bootstrap(this, context))
			.add(Registries.CONFIGURED_CARVER, context -> PresetConfiguredCarvers.bootstrap(this, context))
			.add(NeoForgeRegistries.Keys.BIOME_MODIFIERS, context -> PresetBiomeModifiers.bootstrap(this, context))
			.add(Registries.NOISE_SETTINGS, context -> PresetNoiseGeneratorSettings.bootstrap(this, context))
			.add(Registries.LEVEL_STEM, PresetDimensions::bootstrap)
			.add(Registries.STRUCTURE_SET, context -> PresetStructureSets.bootstrap(this, context, registries))
			.build(registries);
	}
}
