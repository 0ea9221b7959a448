/*
 * Where a world made from the preset puts its spawn, by the preset's spawn type. CONTINENT_CENTER
 * puts it on the land nearest the centre of the continent that holds the origin, searched ring by
 * ring of cells; WORLD_ORIGIN, a level without the mod's generator, or no land near the centre
 * leave it to the game's own search.
 */
package telrero.reterraforged.world.worldgen;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

import org.jetbrains.annotations.Nullable;

import telrero.reterraforged.data.worldgen.preset.settings.SpawnType;
import telrero.reterraforged.world.worldgen.cell.Cell;
import telrero.reterraforged.world.worldgen.cell.terrain.TerrainCategory;

public final class WorldSpawn {
	/** The rings' spacing and how far they reach from the centre, in blocks. */
	private static final int STEP = 16;
	private static final int RADIUS = 2048;

	private WorldSpawn() {
	}

	/** The spawn the preset asks for, or null to leave it to the game. */
	@Nullable
	public static BlockPos find(ServerLevel level) {
		RandomState randomState = level.getChunkSource().randomState();
		GeneratorContext context = ((RTFRandomState) randomState).generatorContext();
		if (context == null || ((RTFRandomState) randomState).preset().world().properties.spawnType != SpawnType.CONTINENT_CENTER) {
			return null;
		}
		Cell cell = new Cell();
		context.lookup.applyCell(cell, 0, 0, false, false);
		int centerX = cell.continentX, centerZ = cell.continentZ;
		for (int r = 0; r <= RADIUS; r += STEP) {
			for (int x = centerX - r; x <= centerX + r; x += STEP) {
				for (int z = centerZ - r; z <= centerZ + r; z += STEP) {
					if (Math.max(Math.abs(x - centerX), Math.abs(z - centerZ)) != r) {
						continue;
					}
					context.lookup.applyCell(cell, x, z, false, false);
					// land: the ground's top block at or above the sea level, off the rivers and lakes
					if (context.levels.scale(cell.height) >= context.levels.waterLevel && cell.terrain.getCategory() != TerrainCategory.RIVER) {
						return new BlockPos(x, level.getChunkSource().getGenerator().getBaseHeight(x, z, Heightmap.Types.WORLD_SURFACE_WG, level, randomState), z);
					}
				}
			}
		}
		return null;
	}
}
