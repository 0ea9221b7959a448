/*
 * The /rtf world checks of biomes, islands, surfaces, snow and rock, through the dispatcher of a
 * world made from the Default preset (with small tiles): biomemods probe and match; islands and
 * swamps on a world without the preset; surfacemap, snowgrid and vegetation; strata, and snowline
 * on a world without the preset. Then the rules they rest on: the climate bands of a point, and
 * the uniqueness a point carries and a probing pick hands to TerraBlender's region selection.
 */
package telrero.reterraforged.server;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.levelgen.densityfunction.DensitySampler;
import net.minecraft.world.level.levelgen.densityfunction.SamplerContext;

import telrero.reterraforged.GameTests;
import telrero.reterraforged.world.worldgen.terrablender.TBClimateSampler;
import telrero.reterraforged.world.worldgen.terrablender.TBCompat;
import telrero.reterraforged.world.worldgen.terrablender.TBTargetPoint;

class RTFClimateCommandsTest {

	@Test
	void theBiomeModChecksAnswer() throws Throwable {
		GameTests.inside(RTFClimateCommandsTest.class, "biomemods");
	}

	/**
	 * The full biomemods run and dump sample fixed 65 by 65 grids of 256 blocks by design (tens of
	 * seconds here): what they rest on, a point's bands and uniqueness, is tested below.
	 */
	static void biomemods() throws Exception {
		MinecraftServer server = GameTests.rtfWorld();
		try {
			assertEquals(List.of("[RTF biomemods] rtf probe 0 biomes"), GameTests.run(server, "rtf biomemods probe"));
			assertEquals(0, Files.size(server.getServerDirectory().resolve("rtf-biomeprobe.txt")));
			// the resolvers read the heightmap, the chunks their filtered tiles: near a coast or a river the biome may differ
			String line = GameTests.run(server, "rtf biomemods match").getFirst();
			Matcher match = Pattern.compile("\\[RTF biomemods\\] rtf match (\\d+)/289 \\(test resolver\\), (\\d+)/289 \\(uncached resolver\\) agree with the chunks").matcher(line);
			assertTrue(match.matches() && Integer.parseInt(match.group(1)) > 280 && match.group(1).equals(match.group(2)), line);
		} finally {
			server.stop();
		}
	}

	@Test
	void aPointFallsInTheBandsItsValuesReach() throws Throwable {
		GameTests.inside(RTFClimateCommandsTest.class, "bands");
	}

	static void bands() {
		assertArrayEquals(new int[] {2, 2, 4, 3, 5}, RTFBiomeModTest.bands(Climate.target(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F)));
		assertArrayEquals(new int[] {4, 0, 0, 6, 7}, RTFBiomeModTest.bands(Climate.target(0.55F, -0.5F, -1.1F, 0.55F, 0.0F, 1.0F)), "a value on a bound is in the band above it");
	}

	@Test
	void aPointAndAProbingPickCarryTheSamplersUniqueness() throws Throwable {
		GameTests.inside(RTFClimateCommandsTest.class, "probing");
	}

	static void probing() throws Exception {
		MinecraftServer server = GameTests.start(Files.createTempDirectory("rtf-server").resolve("world"));
		try {
			BiomeSource source = server.overworld().getChunkSource().getGenerator().getBiomeSource();
			List<Double> seen = new ArrayList<>();
			DensitySampler.Bound zero = new DensitySampler.Bound((x, y, z, context) -> 0.0, SamplerContext.EMPTY_UNCACHED);
			DensitySampler.Bound temperature = new DensitySampler.Bound((x, y, z, context) -> {
				seen.add(TBCompat.CHUNK_UNIQUENESS.get());
				return 0.0;
			}, SamplerContext.EMPTY_UNCACHED);
			Climate.Sampler sampler = new Climate.Sampler(temperature, zero, zero, zero, zero, zero);
			((TBClimateSampler) (Object) sampler).setUniqueness(new DensitySampler.Bound((x, y, z, context) -> 0.75, SamplerContext.EMPTY_UNCACHED));
			assertEquals(0.75, ((TBTargetPoint) (Object) sampler.sample(0, 16, 0)).getUniqueness(), "a point carries its sampler's uniqueness");
			assertTrue(Double.isNaN(((TBTargetPoint) (Object) new Climate.Sampler(zero, zero, zero, zero, zero, zero).sample(0, 16, 0)).getUniqueness()));
			source.createResolver(sampler).getNoiseBiome(0, 16, 0);
			assertNull(seen.getLast(), "without probing a pick outside a chunk's resolver sets no uniqueness");
			TBCompat.probing = true;
			try {
				source.createResolver(sampler).getNoiseBiome(0, 16, 0);
			} finally {
				TBCompat.probing = false;
			}
			assertEquals(0.75, seen.getLast());
			assertNull(TBCompat.CHUNK_UNIQUENESS.get());
		} finally {
			server.stop();
		}
	}

	@Test
	void theIslandAndSwampChecksNeedThePreset() throws Throwable {
		GameTests.inside(RTFClimateCommandsTest.class, "islands");
	}

	/** islands, coasts and swamps scan fixed squares of 16384 and 6144 blocks by design: on a world without the preset, islands and swamps answer at once. */
	static void islands() throws Exception {
		System.setProperty("rtf.selftest", "true");
		MinecraftServer server = GameTests.start(Files.createTempDirectory("rtf-server").resolve("world"));
		try {
			assertEquals(List.of("[RTF islands] FAIL not a ReTerraForged world"), GameTests.run(server, "rtf islands"));
			assertEquals(List.of("[RTF swamps] FAIL not a ReTerraForged world"), GameTests.run(server, "rtf swamps"));
		} finally {
			server.stop();
		}
	}

	@Test
	void theSurfaceSnowAndVegetationAreMeasured() throws Throwable {
		GameTests.inside(RTFClimateCommandsTest.class, "surfaces");
	}

	static void surfaces() throws Exception {
		MinecraftServer server = GameTests.rtfWorld();
		try {
			assertTrue(GameTests.run(server, "rtf surfacemap minecraft:plains 2").getFirst().startsWith("[RTF surfacemap] rtf minecraft:plains seam="));
			assertEquals(4, Files.readAllLines(server.getServerDirectory().resolve("rtf-surfacemap-rtf-minecraft_plains.columns")).size() / 256);
			assertTrue(GameTests.run(server, "rtf surfacemap minecraft:plains 2 100 100").getFirst().contains(" at 100 100 "));
			assertTrue(GameTests.run(server, "rtf snowgrid minecraft:plains 2").getFirst().startsWith("[RTF snowgrid] minecraft:plains seam="));
			assertTrue(Files.size(server.getServerDirectory().resolve("rtf-snowgrid-minecraft_plains.png")) > 0);
			assertEquals(List.of("[RTF vegetation] done 1 biomes, "), GameTests.run(server, "rtf vegetation minecraft:plains 2").stream().map(line -> line.replaceAll("[0-9.]+ chunks/s", "")).toList());
			assertTrue(Files.readString(server.getServerDirectory().resolve("rtf-vegetation.txt")).startsWith("minecraft:plains at "));
			assertTrue(GameTests.run(server, "rtf snowgrid minecraft:plains 1").getFirst().contains("Integer must not be less than 2"));
		} finally {
			server.stop();
		}
	}

	@Test
	void theRockAndTheSnowLineAreCounted() throws Throwable {
		GameTests.inside(RTFClimateCommandsTest.class, "rock");
	}

	/** snowline scans 64 chunks around the highest point near spawn by design: on a world without the preset it answers at once; its layers rule is FeaturesTest's. */
	static void rock() throws Exception {
		MinecraftServer server = GameTests.rtfWorld();
		try {
			assertTrue(GameTests.run(server, "rtf strata 1").getFirst().startsWith("[RTF strata] rtf columns=16 layers="));
			assertTrue(GameTests.run(server, "rtf strata 0").getFirst().contains("Integer must not be less than 1"));
		} finally {
			server.stop();
		}
		MinecraftServer plain = GameTests.start(Files.createTempDirectory("rtf-server").resolve("world"));
		try {
			assertEquals(List.of("[RTF snowline] not a ReTerraForged world"), GameTests.run(plain, "rtf snowline"));
		} finally {
			plain.stop();
		}
	}
}
