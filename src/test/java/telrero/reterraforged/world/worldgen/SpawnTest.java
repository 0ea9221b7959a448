/*
 * The spawn of a world made from a preset: with the Default preset's spawn type (the continent's
 * centre) it stands on dry land near the centre of the continent nearest the origin, past a
 * cave mouth flooded below the sea level; with Archipelago's (the world's origin) the mod leaves
 * it to the game's search for the dry land nearest the origin.
 */
package telrero.reterraforged.world.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.Heightmap;

import telrero.reterraforged.GameTests;
import telrero.reterraforged.data.worldgen.preset.settings.Presets;
import telrero.reterraforged.world.worldgen.cell.Cell;

class SpawnTest {

	@Test
	void theSpawnFollowsThePresetsSpawnType() throws Throwable {
		GameTests.inside(SpawnTest.class, "spawns");
	}

	static void spawns() throws Exception {
		// seed 255's origin lies in the sea of a skipped continent's cell
		MinecraftServer server = new MinecraftServer(GameTests.pack(Presets.makeDefault()), 255L);
		server.start();
		try {
			ServerLevel level = server.overworld();
			BlockPos spawn = level.getRespawnData().pos();
			GeneratorContext context = ((RTFRandomState) level.getChunkSource().randomState()).generatorContext();
			Cell origin = new Cell(), at = new Cell();
			context.lookup.applyCell(origin, 0, 0, false);
			context.lookup.applyCell(at, spawn.getX(), spawn.getZ(), false);
			assertTrue(dry(level, spawn), "on dry land: " + spawn);
			assertTrue(origin.continentEdge == 0F && at.continentEdge > 0F && at.continentDistance < 0.3F, "near the centre of the nearest continent: " + spawn);
		} finally {
			server.stop();
		}
		// seed 12's first land cell from the centre is a cave mouth flooded below the sea level
		server = new MinecraftServer(GameTests.pack(Presets.makeDefault()), 12L);
		server.start();
		try {
			BlockPos spawn = server.overworld().getRespawnData().pos();
			assertTrue(dry(server.overworld(), spawn), "on dry land, past the flooded cave mouth: " + spawn);
		} finally {
			server.stop();
		}
		server = GameTests.world(Presets.makeArchipelago());
		try {
			ServerLevel level = server.overworld();
			BlockPos spawn = level.getRespawnData().pos();
			assertTrue(dry(level, spawn), "on dry land: " + spawn);
			// seed 42 has land in the origin's chunk (its continent's centre lies 1500 blocks away)
			assertEquals(new BlockPos(8, 0, 8), spawn.atY(0), "the search stops in the origin's chunk");
		} finally {
			server.stop();
		}
	}

	// the block the player stands on is neither air nor fluid
	private static boolean dry(ServerLevel level, BlockPos spawn) {
		int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING, spawn.getX(), spawn.getZ());
		return !level.getBlockState(spawn.atY(y - 1)).isAir() && level.getBlockState(spawn.atY(y - 1)).getFluidState().isEmpty();
	}
}
