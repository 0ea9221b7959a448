/*
 * Rain diagnostic, run as a step state machine where tick returns true once finished. Step 0 finds
 * the biome on the server thread, teleports the player there, starts a long rain and registers a
 * sound listener that counts rain sounds in SOUNDS. Step 1 either clears the counts or detours
 * through step 10 after an ES cache reset, so both paths measure 400 ticks. Step 2 then logs the
 * sounds plus biome and ES weather state from both the client and the server level. All ES access
 * goes through the reflective helpers es and call, which return "-" when a class or method is
 * absent.
 */
package telrero.reterraforged.client;

import com.mojang.datafixers.util.Pair;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Rain diagnostics, enabled by {@code rtf.clientrain}: stands in the rain in the
 * biome named by {@code rtf.clientrainbiome}, counts the rain sounds played and logs
 * the biome and Ecliptic Seasons weather state on the client and the server.
 */
final class RTFRainProbe {
	static final boolean ENABLED = Boolean.getBoolean("rtf.clientrain");

	/**
	 * Sorted by sound id for a stable log line; cleared just before the measured 400-tick window,
	 * so only sounds from that window are counted.
	 */
	private static final Map<String, Integer> SOUNDS = new TreeMap<>();

	/**
	 * Current case of tick's switch; 10 is a detour that returns to 2.
	 */
	private static int step;
	/**
	 * Ticks still to idle before the current step runs.
	 */
	private static int wait;

	private RTFRainProbe() {}

	/** @return true once the probe has finished. */
	static boolean tick(Minecraft mc) {
		if (wait > 0) {
			wait--;
			return false;
		}
		switch (step) {
			case 0 -> {
				// The biome named by rtf.clientrainbiome; a missing one falls back to the spawn.
				MinecraftServer server = mc.getSingleplayerServer();
				String biome = System.getProperty("rtf.clientrainbiome", "minecraft:plains");
				// The client thread blocks on join until the server has found the spot.
				BlockPos spot = server.submit(() -> {
					ServerLevel level = server.overworld();
					Pair<BlockPos, Holder<Biome>> found = level.findClosestBiome3d(
						h -> h.is(Identifier.parse(biome)),
						level.getRespawnData().pos(),
						6400,
						32,
						64
					);
					BlockPos at = found != null ? found.getFirst() : level.getRespawnData().pos();
					RTFGuiTest.log("rain: {} at {}", biome, found != null ? at.toShortString() : "none, the spawn");
					// Loads the chunk first, so the heightmap query returns the real surface.
					level.getChunk(at);
					return level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, at);
				}).join();
				RTFGuiTest.command(mc, "gamemode creative");
				RTFGuiTest.command(mc, "time set 6000");
				// The player lands on the MOTION_BLOCKING surface found above, facing yaw 0 with
				// pitch 0.
				RTFGuiTest.command(mc, String.format(Locale.ROOT, "tp @s %d %d %d 0 0", spot.getX(), spot.getY(), spot.getZ()));
				RTFGuiTest.command(mc, "weather rain 100000");
				// The listener is never removed; every sound whose id contains "rain" is counted
				// for the rest of the session.
				mc.getSoundManager().addListener((sound, events, range) -> {
					String id = sound.getIdentifier().toString();
					if (id.contains("rain")) {
						SOUNDS.merge(id, 1, Integer::sum);
					}
				});
				step++;
				// 300 idle ticks before the measurement starts.
				wait = 300;
			}
			case 1 -> {
				// rtf.clientrainreset makes ES reset its surface biome cache before measuring.
				if (Boolean.getBoolean("rtf.clientrainreset")) {
					RTFGuiTest.command(mc, "ecliptic debug reset surface_biome_cache");
					// After 200 ticks, step 10 clears the counts and resumes at step 2 with the
					// same 400-tick window as the normal path.
					step = 10;
					wait = 200;
					return false;
				}
				SOUNDS.clear();
				step++;
				wait = 400;
			}
			case 2 -> {
				BlockPos pos = BlockPos.containing(mc.gameRenderer.mainCamera().position());
				RTFGuiTest.log("rain: sounds in 400 ticks {}, camera {}", SOUNDS, pos.toShortString());
				RTFGuiTest.log("rain: client {}", describe(mc.level, pos));
				MinecraftServer server = mc.getSingleplayerServer();
				// Each description is built on its own side's thread and level, so the client and
				// server results can be compared line by line.
				String serverSide = server.submit(() -> describe(server.overworld(), pos)).join();
				RTFGuiTest.log("rain: server {}", serverSide);
				// Tests identity, not equality: whether both sides hold the very same Biome
				// instance.
				RTFGuiTest.log("rain: same biome object on the client and the server: {}",
					mc.level.getBiome(pos).value() == server.submit(() -> server.overworld().getBiome(pos).value()).join());
				RTFGuiTest.log("rain: client columns around (vanilla biome / ES surface biome -> ES precipitation): {}", columns(mc.level, pos));
				RTFGuiTest.log("rain: server columns around: {}",
					server.submit(() -> columns(server.overworld(), pos)).join());
				RTFGuiTest.shoot(mc, "rain");
				// After 20 ticks the default case returns true and the probe ends.
				step++;
				wait = 20;
			}
			case 10 -> {
				SOUNDS.clear();
				step = 2;
				wait = 400;
			}
			// Any step without a case counts as finished.
			default -> {
				return true;
			}
		}
		return false;
	}

	private static String describe(Level level, BlockPos pos) {
		Holder<Biome> holder = level.getBiome(pos);
		Biome biome = holder.value();
		Registry<Biome> registry = level.registryAccess().lookupOrThrow(Registries.BIOME);
		Biome inRegistry = holder.unwrapKey().map(registry::getValue).orElse(null);
		// On the client this is -1. On the server it counts the biome source's possible biomes
		// whose object is not the registry's object for their key; a holder with no key also
		// counts.
		long foreign = level.isClientSide()
			? -1
			: ((ServerLevel) level)
				.getChunkSource()
				.getGenerator()
				.getBiomeSource()
				.possibleBiomes()
				.stream()
				.filter(h -> h.unwrapKey().map(registry::getValue).orElse(null) != h.value())
				.count();
		BlockPos above = pos.above();
		Object surface = es(
			"com.teamtea.eclipticseasons.common.core.map.MapChecker",
			"getSurfaceBiome",
			new Class<?>[] { Level.class, BlockPos.class },
			level,
			above
		);
		// When ES gives no holder, for example "-" from a failed lookup, the vanilla biome stands
		// in.
		Biome surfaceBiome = surface instanceof Holder<?> h && h.value() instanceof Biome b ? b : biome;
		Object weather = es(
			"com.teamtea.eclipticseasons.common.core.biome.WeatherManager",
			"getBiomeWeather",
			new Class<?>[] { Level.class, Biome.class },
			level,
			surfaceBiome
		);
		Object list = es(
			"com.teamtea.eclipticseasons.common.core.biome.WeatherManager",
			"getBiomeList",
			new Class<?>[] { Level.class },
			level
		);
		return String.format(
			Locale.ROOT,
			"biome %s, the registry's object %s (id %d), hasPrecipitation %s, "
				+ "precipitation at %s, raining %s, raining at %s, can see sky %s, motion "
				+ "blocking y %d, ES tag %s id %s; ES surface biome %s (its id %s, the "
				+ "registry's object %s), its weather %s, rain or snow %s, weather list "
				+ "size %s, small biome %s; possible biomes not from the registry %d",
			holder.getRegisteredName(),
			biome == inRegistry,
			registry.getId(biome),
			biome.hasPrecipitation(),
			biome.getPrecipitationAt(pos, level.getSeaLevel()),
			level.isRaining(),
			level.isRainingAt(above),
			level.canSeeSky(above),
			level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, above).getY(),
			call(biome, "eclipticseasons$getBindTag"),
			call(biome, "eclipticseasons$getBindId"),
			surface instanceof Holder<?> h ? h.getRegisteredName() : surface,
			call(surfaceBiome, "eclipticseasons$getBindId"),
			registry.getId(surfaceBiome) >= 0,
			weather,
			es("com.teamtea.eclipticseasons.common.core.biome.WeatherManager", "getRainOrSnow", new Class<?>[] { Level.class, Biome.class, BlockPos.class }, level, surfaceBiome, above),
			list instanceof List<?> l ? l.size() : list,
			call(surfaceBiome, "eclipticseasons$isSmallBiome"),
			foreign
		);
	}

	/** Counts, over a grid of columns around {@code center}: the vanilla biome at ground
	 *  level, the ES surface biome the MapChecker finds for it on this side, and the
	 *  precipitation ES gives there. */
	private static Map<String, Integer> columns(Level level, BlockPos center) {
		Map<String, Integer> counts = new TreeMap<>();
		// Steps of 5 from -10 to 10 on both axes give 25 columns.
		for (int dx = -10; dx <= 10; dx += 5) {
			for (int dz = -10; dz <= 10; dz += 5) {
				BlockPos top = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, center.offset(dx, 0, dz));
				Object surface = es(
					"com.teamtea.eclipticseasons.common.core.map.MapChecker",
					"getSurfaceBiome",
					new Class<?>[] { Level.class, BlockPos.class },
					level,
					top
				);
				Biome surfaceBiome = surface instanceof Holder<?> h && h.value() instanceof Biome b
					? b : level.getBiome(top).value();
				Object precipitation = es(
					"com.teamtea.eclipticseasons.common.core.biome.WeatherManager",
					"getRainOrSnow",
					new Class<?>[] { Level.class, Biome.class, BlockPos.class },
					level,
					surfaceBiome,
					top
				);
				// The key has the form "vanilla biome / ES surface biome -> precipitation", so
				// columns that agree are counted together.
				String key = level.getBiome(top).getRegisteredName()
					+ " / " + (surface instanceof Holder<?> h ? h.getRegisteredName() : surface)
					+ " -> " + precipitation;
				counts.merge(key, 1, Integer::sum);
			}
		}
		return counts;
	}

	private static Object call(Object target, String method) {
		try {
			// getMethod finds only public methods. A missing method, or one that throws when
			// invoked, yields "-".
			return target.getClass().getMethod(method).invoke(target);
		} catch (ReflectiveOperationException e) {
			return "-";
		}
	}

	private static Object es(String owner, String method, Class<?>[] types, Object... args) {
		try {
			// Invoked with a null target, so only static methods work. LinkageError is caught as
			// well, so a class that fails to load or link also gives "-".
			return Class.forName(owner).getMethod(method, types).invoke(null, args);
		} catch (ReflectiveOperationException | LinkageError e) {
			return "-";
		}
	}
}
