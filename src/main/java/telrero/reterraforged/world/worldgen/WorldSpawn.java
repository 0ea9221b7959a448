/*
 * Where a world made from the preset puts its spawn, by the preset's spawn type. CONTINENT_CENTER
 * puts it on the dry land nearest the centre of the continent nearest the origin (that of the nearest
 * cell on a continent, as a skipped one holds no land), each searched ring by ring of cells;
 * WORLD_ORIGIN, a level without the mod's generator, or no land found leave it to the game's own
 * search.
 */
package telrero.reterraforged.world.worldgen;

import java.util.function.BiPredicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

import org.jetbrains.annotations.Nullable;

import telrero.reterraforged.data.worldgen.preset.settings.SpawnType;
import telrero.reterraforged.world.worldgen.cell.Cell;
import telrero.reterraforged.world.worldgen.cell.terrain.TerrainCategory;

public final class WorldSpawn {
	/** How far the searches reach, in blocks: a few continents' scale, and a continent's radius. */
	private static final int CONTINENT_RADIUS = 8192;
	private static final int LAND_RADIUS = 2048;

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
		ChunkGenerator generator = level.getChunkSource().getGenerator();
		Cell cell = new Cell();
		BlockPos continent = nearest(context, cell, 0, 0, 64, CONTINENT_RADIUS, (c, pos) -> c.continentEdge > 0.0F);
		// land: the ground's top block at or above the sea level, off the rivers and lakes, and dry
		// (the surface and the ocean floor agree), as the caves carved after the cell may flood it
		BlockPos land = continent == null ? null : nearest(context, cell, cell.continentX, cell.continentZ, 16, LAND_RADIUS,
			(c, pos) -> context.levels.scale(c.height) >= context.levels.waterLevel && c.terrain.getCategory() != TerrainCategory.RIVER
				&& surface(generator, pos, Heightmap.Types.WORLD_SURFACE_WG, level, randomState) == surface(generator, pos, Heightmap.Types.OCEAN_FLOOR_WG, level, randomState));
		return land == null ? null : land.atY(surface(generator, land, Heightmap.Types.WORLD_SURFACE_WG, level, randomState));
	}

	private static int surface(ChunkGenerator generator, BlockPos pos, Heightmap.Types type, ServerLevel level, RandomState randomState) {
		return generator.getBaseHeight(pos.getX(), pos.getZ(), type, level, randomState);
	}

	/** The first column, ring by ring step blocks apart around x, z, whose cell (left in cell) and place match; null when none within radius. */
	@Nullable
	private static BlockPos nearest(GeneratorContext context, Cell cell, int centerX, int centerZ, int step, int radius, BiPredicate<Cell, BlockPos> test) {
		for (int r = 0; r <= radius; r += step) {
			for (int x = centerX - r; x <= centerX + r; x += step) {
				for (int z = centerZ - r; z <= centerZ + r; z += step) {
					if (Math.max(Math.abs(x - centerX), Math.abs(z - centerZ)) != r) {
						continue;
					}
					context.lookup.applyCell(cell, x, z, false, false);
					BlockPos pos = new BlockPos(x, 0, z);
					if (test.test(cell, pos)) {
						return pos;
					}
				}
			}
		}
		return null;
	}
}
