/*
 * The preset's structure settings reach the loaded structure sets: a valid entry replaces the
 * set's placement (through the mod's accessor mixin, so this runs inside the loader stand-in), an
 * entry out of range leaves the placement alone.
 */
package telrero.reterraforged.data.worldgen.preset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadType;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

import telrero.reterraforged.GameTests;
import telrero.reterraforged.data.worldgen.preset.settings.Preset;
import telrero.reterraforged.data.worldgen.preset.settings.Presets;
import telrero.reterraforged.data.worldgen.preset.settings.StructureSettings.StructureSetEntry;
import telrero.reterraforged.mixin.StructurePlacementAccessor;
import telrero.reterraforged.registries.RTFRegistries;

class PresetStructureSetsTest {

	@Test
	void presetEntriesReachTheStructureSets() throws Throwable {
		// inside looks up the static method by its name, so renaming applies breaks this call.
		GameTests.inside(PresetStructureSetsTest.class, "applies");
	}

	static void applies() {
		MappedRegistry<StructureSet> sets = new MappedRegistry<>(Registries.STRUCTURE_SET);
		// Both sets start from the same placement built in register; its spacing 32 and separation
		// 8 differ from the entries below, so a replaced placement is visible.
		StructureSet villages = register(sets, "villages");
		StructureSet mansions = register(sets, "woodland_mansions");
		// The mansion placement object is kept so the test can later check it was not replaced.
		StructurePlacement mansionPlacement = mansions.placement();
		Preset preset = Presets.makeDefault();
		// The village entry is spacing 20, separation 4, a negative salt and disabled.
		StructureSetEntry villageEntry = new StructureSetEntry(20, 4, -5, true);
		preset.structures().entries.put(key("villages"), villageEntry);
		// Separation 20 equals spacing 20, which is out of range, so this entry must not be
		// applied.
		preset.structures().entries.put(key("woodland_mansions"), new StructureSetEntry(20, 20, 1, false));
		MappedRegistry<Preset> presets = new MappedRegistry<>(RTFRegistries.PRESET);
		// The preset is registered under Preset.KEY in its own registry, next to the structure
		// sets in the access passed to apply.
		presets.register(Preset.KEY, preset);

		// The resource manager lists no packs and finds no resources.
		PresetStructureSets.apply(new RegistryAccess.ImmutableRegistryAccess(List.of(sets, presets)), new ResourceManager() {
			@Override
			public List<Resource> getResourceStack(Identifier location) {
				return List.of();
			}

			@Override
			public Map<Identifier, List<Resource>> listResourceStacks(String path, Predicate<Identifier> filter) {
				return Map.of();
			}

			@Override
			public Stream<PackResources> listPacks() {
				return Stream.empty();
			}
		});

		// The salt -5 is negative, so matches is asked to compare it with its sign bit dropped.
		assertTrue(PresetStructureSets.matches(villages.placement(), villageEntry), "spacing 20, separation 4, salt without its sign bit");
		// The frequency field is read through the accessor mixin; a disabled entry leaves it at 0.
		assertEquals(0.0F, ((StructurePlacementAccessor) villages.placement()).reterraforged$frequency(), "a disabled set never places");
		// assertSame checks object identity: the out-of-range entry leaves the very same placement
		// in place.
		assertSame(mansionPlacement, mansions.placement(), "separation must stay below spacing");
	}

	private static ResourceKey<StructureSet> key(String name) {
		return ResourceKey.create(Registries.STRUCTURE_SET, Identifier.withDefaultNamespace(name));
	}

	private static StructureSet register(MappedRegistry<StructureSet> sets, String name) {
		// The arguments are locate offset zero, default frequency reduction, frequency 1.0, salt
		// 7, no exclusion zone, spacing 32, separation 8 and linear spread.
		StructureSet set = new StructureSet(new RandomSpreadStructurePlacement(Vec3i.ZERO, StructurePlacement.FrequencyReductionMethod.DEFAULT, 1.0F, 7, Optional.empty(), 32, 8, RandomSpreadType.LINEAR));
		sets.register(key(name), set);
		return set;
	}
}
