/*
 * The game's carvers as a preset's datapack writes them: the caves, the deep caves and the
 * canyons, each as often as the preset's cave settings say, filled with lava below the preset's
 * lava level, between the heights of the game's current carvers or, with the legacy carver
 * distribution, of its older ones.
 */
package telrero.reterraforged.data.worldgen.preset;

import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.VerticalAnchor;
import net.minecraft.world.level.levelgen.carver.CarverConfiguration;
import net.minecraft.world.level.levelgen.carver.ConfiguredWorldCarver;
import net.minecraft.world.level.levelgen.carver.WorldCarver;
import net.minecraft.world.level.levelgen.heightproviders.UniformHeight;

import telrero.reterraforged.data.worldgen.preset.settings.CaveSettings;
import telrero.reterraforged.data.worldgen.preset.settings.Preset;

public final class PresetConfiguredCarvers {

	private PresetConfiguredCarvers() {
	}

	public static void bootstrap(Preset preset, BootstrapContext<ConfiguredWorldCarver> context) {
		CaveSettings caves = preset.caves();
		VerticalAnchor lava = VerticalAnchor.absolute(preset.world().properties.lavaLevel);
		int bottom = -preset.world().properties.worldDepth + 8;
		boolean legacy = caves.legacyCarverDistribution;
		context.register(key("cave"), WorldCarver.CAVE.configured(new CarverConfiguration(caves.caveCarverProbability, uniform(legacy ? 0 : bottom, legacy ? 127 : 180), lava)));
		context.register(key("cave_extra_underground"), WorldCarver.CAVE.configured(new CarverConfiguration(caves.deepCaveCarverProbability, uniform(bottom, 47), lava)));
		context.register(key("canyon"), WorldCarver.CANYON.configured(new CarverConfiguration(caves.ravineCarverProbability, uniform(legacy ? 20 : 10, 67), lava)));
	}

	private static UniformHeight uniform(int min, int max) {
		return UniformHeight.of(VerticalAnchor.absolute(min), VerticalAnchor.absolute(max));
	}

	private static ResourceKey<ConfiguredWorldCarver> key(String name) {
		return ResourceKey.create(Registries.CONFIGURED_CARVER, Identifier.withDefaultNamespace(name));
	}
}
