/*
 * The structure rules. cellTest keeps structures off the given terrain types where the world's
 * cell at the position stands above a height (normalised, as the cell holds it), so that a
 * mountain refuses them but its low foot does not. A random state without a generator context
 * (a world not made by this mod) allows every position. MOUNTAINS is the rule that structure
 * generation keeps (MixinStructure).
 */
package telrero.reterraforged.world.worldgen.structure.rule;

import java.util.List;

import telrero.reterraforged.world.worldgen.GeneratorContext;
import telrero.reterraforged.world.worldgen.RTFRandomState;
import telrero.reterraforged.world.worldgen.cell.Cell;
import telrero.reterraforged.world.worldgen.cell.heightmap.WorldLookup;
import telrero.reterraforged.world.worldgen.cell.terrain.TerrainType;

public final class StructureRules {
	/** The rule the mod keeps on the surface structures' starts: none high on a mountain. */
	public static final StructureRule MOUNTAINS = cellTest(0.225F, TerrainType.MOUNTAIN_CHAIN, TerrainType.MOUNTAINS_1, TerrainType.MOUNTAINS_2, TerrainType.MOUNTAINS_3);

	private StructureRules() {
	}

	public static StructureRule cellTest(float height, TerrainType... terrains) {
		List<TerrainType> refused = List.of(terrains);
		return (randomState, pos) -> {
			GeneratorContext context = ((RTFRandomState) randomState).generatorContext();
			if (context == null) {
				return true;
			}
			Cell cell = new Cell();
			// While structures generate the cell is read through the tiles, as the chunks are built.
			context.lookup.applyCell(cell, pos.getX(), pos.getZ(), WorldLookup.inStructureGeneration(), false);
			return !refused.contains(cell.terrain) || cell.height <= height;
		};
	}
}
