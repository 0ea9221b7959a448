/*
 * The cooling scale of a level where the game asks it: whether rain falls at a spot high up in a
 * world whose preset's cooling follows its height is read at that world's scale, whatever scale
 * the asking thread has.
 */
package telrero.reterraforged.world.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;

import telrero.reterraforged.GameTests;
import telrero.reterraforged.data.worldgen.preset.settings.Preset;
import telrero.reterraforged.data.worldgen.preset.settings.Presets;

class CoolingRainTest {

	@Test
	void rainHighUpIsReadAtTheLevelsScale() throws Throwable {
		GameTests.inside(CoolingRainTest.class, "rain");
	}

	static void rain() throws Exception {
		Preset preset = Presets.makeDefault();
		preset.world().properties.worldHeight = 640;
		preset.world().properties.altitudeCoolingFollowsHeight = true;
		MinecraftServer server = GameTests.world(preset);
		ServerLevel level = server.overworld();
		level.setRainLevel(1F);
		BlockPos pos = new BlockPos(0, 150, 0);
		Biome biome = level.getBiome(pos).value();
		// this thread reads altitudes as they are: it would snow there
		AltitudeCooling.set(1F);
		assertEquals(Biome.Precipitation.SNOW, biome.getPrecipitationAt(pos, level.getSeaLevel()));
		assertTrue(level.isRainingAt(pos), "at the world's scale, 0.5, the spot is as warm as y 115");
		assertEquals(1F, AltitudeCooling.scale(), "and the thread's scale is back");
		level.setRainLevel(0F);
		assertFalse(level.isRainingAt(pos));
		server.stop();
	}
}
