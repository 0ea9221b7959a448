/*
 * Stress-tests world generation presets by building many preset variants and checking that each
 * one generates sane terrain. Variants come from the built-in presets, each setting at its
 * extremes, all settings at minimum or maximum, seeded random mixes, or each setting's abuse
 * values. Each variant runs on a single daemon worker thread under a time limit; a timed-out
 * worker is abandoned and replaced, and caches are cleared after every variant. A test round-trips
 * the preset through its JSON codec, builds a registry patch, then scans every cell of a preview
 * tile and of world tiles at fixed chunks for non-finite values or a missing terrain type.
 * Failures are counted by message and narrowed to their needed settings. A run ends in a one-line
 * summary, and makePreset rebuilds a single variant from a text spec.
 */
package telrero.reterraforged.server.stress;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Supplier;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.RegistryLayer;
import net.minecraft.util.RandomSource;

import org.jetbrains.annotations.Nullable;

import telrero.reterraforged.RTFCommon;
import telrero.reterraforged.concurrent.cache.CacheManager;
import telrero.reterraforged.config.PerformanceConfig;
import telrero.reterraforged.data.worldgen.preset.settings.Preset;
import telrero.reterraforged.data.worldgen.preset.settings.Presets;
import telrero.reterraforged.registries.RTFRegistries;
import telrero.reterraforged.world.worldgen.GeneratorContext;
import telrero.reterraforged.world.worldgen.cell.Cell;
import telrero.reterraforged.world.worldgen.densityfunction.tile.Tile;
import telrero.reterraforged.world.worldgen.noise.module.Noise;

public final class RTFStressTest {
	/** Time limit per variant in a regular run **/
	private static final long TIME_LIMIT_SECONDS = 180;
	
	/**
	 * Chunk positions for the world-tile checks, spread from the origin to a position far out from
	 * it.
	 */
	private static final int[][] CHUNKS = {
		{ 0, 0 },
		{ 6_000, -9_000 },
		{ -1_870_000, 1_870_000 }
	};
	/**
	 * Seeds both generator contexts and the draw of per-variant random seeds, so every run builds
	 * the same variants.
	 */
	private static final int SEED = 20261013;
	
	/** Single setting set to a single value **/
	private record Change(Setting<?> setting, Object value) {
		@Override
		public String toString() {
			// Used as the variant name for single-setting variants and in failure-reduction logs.
			return this.setting.name() + " = " + this.value;
		}
	}

	/** A test variant is a base preset with a list of setting changes applied, the base is settable so the built-in presets can be tested as well **/
	private record Variant(String name, Supplier<Preset> base, List<Change> changes) {
		Preset build() {
			// A fresh preset is taken from the supplier on each build, so changes never build up
			// across reruns of the same variant.
			Preset preset = this.base.get();
			// Changes are applied in list order, so a later change to the same setting wins.
			this.changes.forEach(entry -> entry.setting().set(preset, entry.value()));
			return preset;
		}

		Variant without(Change change) {
			// The copy leaves this variant's list intact; remove drops only the first change that
			// is equal by setting and value.
			List<Change> remaining = new ArrayList<>(this.changes);
			remaining.remove(change);
			return new Variant(this.name, this.base, remaining);
		}
	}
	
	private RTFStressTest() {
	}
	
	/**
	 * Run the built-in presets, every setting at its extremes, all settings at their minimum and maximum, and some random stress tests over the preset space.
	 * 
	 * @param server The current server
	 * @param randomCount The amount of random test cases to run
	 * @return A string containing a one-line log summary of the tests
	 */
	public static String run(MinecraftServer server, int randomCount) {
		return run(server, variants(randomCount), TIME_LIMIT_SECONDS);
	}

	/**
	 * Run each setting pushed out to only its most hostile values (see {@link Setting#abuse}), one setting
	 * at a time.
	 * 
	 * @param server The current server
	 * @return A string containing a one-line log summary of the tests
	 */
	public static String runAbuse(MinecraftServer server) {
		// One variant per abuse value per setting, each on the default preset with a 30 s limit.
		List<Variant> variants = new ArrayList<>();
		for (Setting<?> setting : PresetStressTable.SETTINGS) {
			for (Object value : setting.abuse()) {
				Change change = new Change(setting, value);
				variants.add(new Variant(change.toString(), Presets::makeDefault, List.of(change)));
			}
		}
		return run(server, variants, 30);
	}

	private static String run(MinecraftServer server, List<Variant> variants, long timeLimitSeconds) {
		// This registry view is handed to every test for building its preset patch.
		RegistryAccess registries = server.registries().getAccessForLoading(RegistryLayer.DIMENSIONS);
		RTFCommon.LOGGER.info("[RTF stress] {} variants, {} settings, time limit {} s each", variants.size(), PresetStressTable.SETTINGS.size(), timeLimitSeconds);
		
		// Keyed by problem text in first-seen order, so identical failures from different variants
		// share one count.
		Map<String, Integer> failures = new LinkedHashMap<>();
		List<String> hangs = new ArrayList<>();
		String slowest = "";
		long slowestMs = 0L;
		long start = System.nanoTime();
		
		Runner runner = new Runner(registries);
		
		for (int i = 0; i < variants.size(); i++) {
			Variant variant = variants.get(i);
			long t0 = System.nanoTime();
			Outcome outcome = runner.run(variant, timeLimitSeconds);
			
			if (outcome.hung()) {
				hangs.add(variant.name());
				RTFCommon.LOGGER.error("[RTF stress] HANG {} (over {} s)", variant.name(), timeLimitSeconds);
			} else if (outcome.problem() != null) {
				fail(failures, variant, outcome.problem(), outcome.cause());
				// This runs before the elapsed time is taken, so a variant's time includes its
				// reduction reruns.
				culprits(runner, variant);
			}
			
			long ms = (System.nanoTime() - t0) / 1_000_000;
			if (ms > slowestMs) {
				slowestMs = ms;
				slowest = variant.name();
			}
	
			// Every 25 variants the heap is collected and logged; the shift by 20 turns bytes into
			// MB, e.g. 524,288,000 becomes 500.
			if (((i + 1) % 25) == 0) {
				System.gc();
				Runtime runtime = Runtime.getRuntime();
				RTFCommon.LOGGER.info("[RTF stress] {}/{} done, heap {} MB", i + 1, variants.size(), (runtime.totalMemory() - runtime.freeMemory()) >> 20);
			}
		}
		
		runner.close();
	
		// Hung variants never reach fail, so ok is the total minus failures minus hangs, with no
		// overlap.
		int failed = failures.values().stream().mapToInt(Integer::intValue).sum();
		String summary = String.format("[RTF stress] %d variants in %d s: %d ok, %d failed, %d hung; slowest %s (%d ms)", variants.size(), (System.nanoTime() - start) / 1_000_000_000L, variants.size() - failed - hangs.size(), failed, hangs.size(), slowest, slowestMs);
		RTFCommon.LOGGER.info(summary);
		failures.forEach((problem, count) -> RTFCommon.LOGGER.info("[RTF stress] {}x {}", count, problem));
		hangs.forEach(name -> RTFCommon.LOGGER.info("[RTF stress] HANG {}", name));
		return summary;
	}

	/**
	 * A null problem with hung false means the variant passed; a hang carries the problem "hung"
	 * and no cause.
	 */
	private record Outcome(@Nullable String problem, @Nullable Throwable cause, boolean hung) {
		@Nullable
		public String problem() {
			return this.problem;
		}

		@Nullable
		public Throwable cause() {
			return this.cause;
		}
	}

	/**
	 * Runs each variant on a test thread that is abandoned if it misses the time limit, so a hang (infinite loop, deadlock) is reported and the rest of the run carries on.
	 */
	private static final class Runner {
		private final RegistryAccess registries;
		/**
		 * Kept across variants, so a stuck location already logged is not logged again for later
		 * hangs.
		 */
		private final Set<String> loggedHangs = new HashSet<>();
		/**
		 * Not final because a timeout replaces the executor.
		 */
		private ExecutorService executor = newExecutor();
		
		Runner(RegistryAccess registries) {
			this.registries = registries;
		}

		Outcome run(Variant variant, long timeLimitSeconds) {
			// The preset is built on the worker too, so an exception while applying settings is
			// reported as a failure rather than ending the run.
			Future<String> future = this.executor.submit(() -> test(variant.build(), this.registries));
			try {
				// Blocks up to the limit; the test returns null when all checks pass.
				String problem = future.get(timeLimitSeconds, TimeUnit.SECONDS);
				return new Outcome(problem, null, false);
			} catch (TimeoutException e) {
				// Stacks are captured before cancelling, while the stuck frames are still live.
				logStuckThreads();
				// Cancelling only interrupts the worker; a thread that ignores interrupts keeps
				// running, so a new executor is made so the next variant does not queue behind it.
				future.cancel(true);
				this.executor.shutdownNow();
				this.executor = RTFStressTest.newExecutor();
				return new Outcome("hung", null, true);
			} catch (Throwable t) {
				// Exceptions from the test arrive wrapped in an ExecutionException; the wrapped
				// one is reported so failures group by their real type and message.
				Throwable cause = t.getCause() != null ? t.getCause() : t;
				return new Outcome(cause.toString(), cause, false);
			} finally {
				// Runs after every outcome, hangs included, so cached state from one variant never
				// reaches the next.
				clearCaches();
			}
		}

		private void logStuckThreads() {
			Thread.getAllStackTraces().forEach((thread, stack) -> {
				int first = -1;
				for (int i = 0; i < stack.length; i++) {
					// Finds the first frame inside the mod but outside this stress package, i.e.
					// the deepest-called generation code the thread is in.
					if (stack[i].getClassName().startsWith("telrero.reterraforged.") && !stack[i].getClassName().startsWith("telrero.reterraforged.server.stress.")) {
						first = i;
						break;
					}
				}
				if (first >= 0 && this.loggedHangs.add(stack[first].toString())) {
					StringBuilder trace = new StringBuilder();
					// Prints from the top of the stack down to 24 frames past that frame; with the
					// frame at index 3, frames 0 to 27.
					for (int i = 0; i < Math.min(stack.length, first + 25); i++) {
						trace.append("\n\tat ").append(stack[i]);
					}
					RTFCommon.LOGGER.error("[RTF stress] stuck thread {}:{}", thread.getName(), trace);
				}
			});
		}
		
		void close() {
			this.executor.shutdownNow();
		}
	}

	private static void fail(Map<String, Integer> failures, Variant variant, String problem, Throwable t) {
		// Checked before the merge, so only the first variant with a given problem logs its stack
		// trace.
		boolean first = !failures.containsKey(problem);
		failures.merge(problem, 1, Integer::sum);
		RTFCommon.LOGGER.error("[RTF stress] FAIL {}: {}", variant.name(), problem);
		if (first && t != null) {
			//the stack trace for each distinct failure, the rest are counts
			RTFCommon.LOGGER.error("[RTF stress] first time:", t);
		}
	}
	
	private static ExecutorService newExecutor() {
		// One thread, so variants run strictly one at a time; daemon so an abandoned stuck thread
		// never keeps the JVM alive.
		return Executors.newSingleThreadExecutor(r -> {
			Thread thread = new Thread(r, "RTF stress test");
			thread.setDaemon(true);
			return thread;
		});
	}
	
	private static void clearCaches() {
		try {
			// A failed clear is only logged so the remaining variants still run.
			CacheManager.clear();
		} catch (Exception e) {
			RTFCommon.LOGGER.warn("[RTF stress] cache clear failed", e);
		}
	}

	/** For a multi-setting failure, finds out which settings are actually necessary, by dropping them one by one and testing again **/
	private static void culprits(Runner runner, Variant variant) {
		// A single-change variant already names its setting.
		if (variant.changes().size() < 2) {
			return;
		}
		// Greedy reduction: each change is dropped from the current set, and stays dropped if the
		// rest still fails. With A, B and C where only B fails, dropping A fails (keep {B, C}),
		// dropping B passes (keep B), dropping C fails, leaving {B}.
		Variant reduced = variant;
		for (Change change : variant.changes()) {
			Variant candidate = reduced.without(change);
			RTFCommon.LOGGER.info("[RTF stress]   trying {} with {}", variant.name(), candidate.changes());
			// Reruns use a 30 s limit; a hang ends the reduction, since it no longer shows which
			// settings the failure needs.
			Outcome outcome = runner.run(candidate, 30);
			if (outcome.hung()) {
				RTFCommon.LOGGER.error("[RTF stress]   {} without {} hangs: {}", variant.name(), change, candidate.changes());
				return;
			}
			// Any problem counts as still failing, not only the original message.
			if (outcome.problem() != null) {
				reduced = candidate;
			}
		}
		RTFCommon.LOGGER.error("[RTF stress]   {} fails with: {}", variant.name(), reduced.changes());
	}
	
	// ---------------------------------------------------------------------
	// Repro helpers
	// ---------------------------------------------------------------------

	/** Applies a "set:name=value;name=value" setting spec onto a preset, using the lookup table **/
	public static void applySettings(Preset preset, String spec) {
		// Skips the four-character "set:" prefix, so the spec must start with it, also when it
		// follows a file path.
		for (String assignment : spec.substring(4).split(";")) {
			// Limit 2 keeps any further '=' inside the value.
			String[] kv = assignment.split("=", 2);
			Setting<?> setting = PresetStressTable.SETTINGS.stream().filter(st -> st.name().equals(kv[0].trim())).findFirst().orElseThrow(() -> new IllegalArgumentException("unknown setting " + kv[0]));
			// The value type follows the setting's first extreme: Integer parses an int, Boolean a
			// boolean, an enum its constant by name, anything else a float; "a=3" on an int setting
			// gives 3.
			Object value = setting.extremes().get(0) instanceof Integer ? Integer.parseInt(kv[1].trim()) : setting.extremes().get(0) instanceof Boolean ? Boolean.parseBoolean(kv[1].trim()) : setting.extremes().get(0) instanceof Enum<?> e ? Enum.valueOf(e.getDeclaringClass(), kv[1].trim()) : Float.parseFloat(kv[1].trim());
			setting.set(preset, value);
		}
	}
	
	/**
	 * Resolve a spec to a concrete preset:
	 * <ul>
	 *   <li>"min", "max", "random:N" - one of the test preset variants, by name;</li>
	 *   <li>"preset:&lt;name&gt;" - a built-in preset, by name</li>
	 *   <li>"set:name=value;name=value" - a bare Default with the given setting changes.</li>
	 *   <li>"file:&lt;path&gt;[|set:...]" - a preset json on disk, optionally with setting changes on top.</li>
	 * </ul>
	 */
	public static Preset makePreset(String spec) {
		if (spec.startsWith("file:")) {
			// "file:p.json|set:a=1" splits into "p.json" and "set:a=1".
			String[] parts = spec.substring(5).split("\\|", 2);
			Preset preset;
			try {
				JsonElement json = JsonParser.parseString(Files.readString(Path.of(parts[0].trim())));
				// Only read errors are wrapped; a codec error is thrown by getOrThrow as is.
				preset = Preset.DIRECT_CODEC.parse(JsonOps.INSTANCE, json).getOrThrow();
			} catch (IOException e) {
				throw new IllegalArgumentException("cannot read " + parts[0], e);
			}
			if (parts.length > 1) {
				applySettings(preset, parts[1].trim());
			}
			RTFCommon.LOGGER.info("[RTF] preset {}", spec);
			return preset;
		}
		if (spec.startsWith("set:")) {
			Preset preset = Presets.makeDefault();
			applySettings(preset, spec);
			RTFCommon.LOGGER.info("[RTF] preset {}", spec);
			return preset;
		}
		// random:N builds N+1 randoms from the same seed as a full run, so index N exists and
		// matches run's random #N; other specs build no randoms.
		List<Variant> variants = variants(spec.startsWith("random:") ? Integer.parseInt(spec.substring(7)) + 1 : 0);
		String name = switch (spec) {
			case "min" -> "every setting at its minimum";
			case "max" -> "every setting at its maximum";
			// The trailing space stops "random #1 " from prefix-matching "random #10 (seed ...)".
			default -> spec.startsWith("random:") ? "random #" + spec.substring(7) + " " : spec.startsWith("preset:") ? "preset " + spec.substring(7) : null;
		};
		if (name == null) {
			throw new IllegalArgumentException("unknown stress preset " + spec + " (min, max, random:N, preset:<name>, set:name=value;...)");
		}
		// Random names match by prefix, preset names exactly; a name with no variant throws from
		// orElseThrow.
		Variant variant = variants.stream().filter(entry -> name.endsWith(" ") ? entry.name().startsWith(name) : entry.name().equals(name)).findFirst().orElseThrow();
		RTFCommon.LOGGER.info("[RTF] stress preset {}: {}", spec, variant.changes());
		return variant.build();
	}

	// ---------------------------------------------------------------------
	// Test cases
	// ---------------------------------------------------------------------
	
	private static List<Variant> variants(int randomCount) {
		List<Variant> variants = new ArrayList<>();
		
		//The built-in presets, unmodified
		variants.add(new Variant("preset Default", Presets::makeDefault, List.of()));
		variants.add(new Variant("preset Archipelago", Presets::makeArchipelago, List.of()));
		variants.add(new Variant("preset Wetlands", Presets::makeWetlands, List.of()));
		variants.add(new Variant("preset Towering Peaks", Presets::makeToweringPeaks, List.of()));
		variants.add(new Variant("preset Endless Continent", Presets::makeEndlessContinent, List.of()));
		variants.add(new Variant("preset River Valleys", Presets::makeRiverValleys, List.of()));
		variants.add(new Variant("preset Lush Wilds", Presets::makeLushWilds, List.of()));
		variants.add(new Variant("preset Rolling Plains", Presets::makeRollingPlains, List.of()));
		variants.add(new Variant("preset Rugged Highlands", Presets::makeRuggedHighlands, List.of()));
		variants.add(new Variant("preset Legacy Vanillaish", Presets::makeLegacyVanillaish, List.of()));
		variants.add(new Variant("preset Legacy Beautiful", Presets::makeLegacyBeautiful, List.of()));
		variants.add(new Variant("preset Legacy Lite", Presets::makeLegacyLite, List.of()));
		variants.add(new Variant("preset Legacy Huge Biomes", Presets::makeLegacyHugeBiomes, List.of()));

		//Each setting at each of its extremes, on the otherwise unmodified default preset
		for (Setting<?> setting : PresetStressTable.SETTINGS) {
			for (Object value : setting.extremes()) {
				Change change = new Change(setting, value);
				variants.add(new Variant(change.toString(), Presets::makeDefault, List.of(change)));
			}
		}
		
		//All settings together
		variants.add(new Variant("every setting at its minimum", Presets::makeDefault, PresetStressTable.SETTINGS.stream().map(setting -> new Change(setting, setting.min())).toList()));
		variants.add(new Variant("every setting at its maximum", Presets::makeDefault, PresetStressTable.SETTINGS.stream().map(setting -> new Change(setting, setting.max())).toList()));
		
		//Randoms, each one reproducible from the seed in its name
		RandomSource random = RandomSource.create(SEED);
		for (int i = 0; i < randomCount; i++) {
			long seed = random.nextLong();
			RandomSource values = RandomSource.create(seed);
			// Values are drawn in table order from one source, so the table order is part of what
			// a seed reproduces.
			List<Change> changes = PresetStressTable.SETTINGS.stream().map(setting -> new Change(setting, setting.random().next(values))).toList();
			variants.add(new Variant("random #" + i + " (seed " + seed + ")", Presets::makeDefault, changes));
		}
		
		return variants;
	}

	/**
	 * Round-trips the preset through its codec, builds its registry patch and checks the cells of a preview tile and of some world tiles.
	 * 
	 * @return The first problem found, or null
	 */
	private static String test(Preset preset, RegistryAccess registries) {
		//Round trip through json
		JsonElement json = Preset.DIRECT_CODEC.encodeStart(JsonOps.INSTANCE, preset).getOrThrow();
		// The rest of the test uses the decoded copy, so anything lost in the round trip shows up
		// as bad generation, and encode or parse errors become failures.
		preset = Preset.DIRECT_CODEC.parse(JsonOps.INSTANCE, json).getOrThrow();
		HolderLookup.Provider patch = preset.buildPatch(registries);
		// Generation reads the preset back out of the patch rather than using the decoded copy
		// directly.
		Preset patched = patch.lookupOrThrow(RTFRegistries.PRESET).getOrThrow(Preset.KEY).value();
		HolderGetter<Noise> noises = patch.lookupOrThrow(RTFRegistries.NOISE);

		//Preview context
		PerformanceConfig config = PerformanceConfig.makeDefault();
		GeneratorContext preview = GeneratorContext.makeUncached(patched, noises, SEED, 4, 0, config.batchCount());
		Tile tile = preview.generator.generateZoomed(0.0F, 0.0F, 50.0F, false).join();
		String problem = checkCells(tile, "preview");
		if (problem != null) {
			return problem;
		}

		//Play context
		GeneratorContext world = GeneratorContext.makeCached(patched, noises, SEED, config.tileSize(), config.batchCount(), false);
		// Chunks are checked in order and the first problem ends the test.
		for (int[] chunk : CHUNKS) {
			Tile worldTile = world.cache.provideAtChunk(chunk[0], chunk[1]);
			String worldProblem = checkCells(worldTile, "world tile at chunk " + chunk[0] + ", " + chunk[1]);
			if (worldProblem != null) {
				return worldProblem;
			}
		}
		
		return null;
	}

	/** Checks for all sane values in a tiles cells and returns the first bad one, with its values, else null **/
	private static String checkCells(Tile tile, String where) {
		Cell[] backing = tile.getBacking();
		int total = tile.getBlockSize().total();

		//Non-finite heights are reported before any other bad value
		for (int i = 0; i < backing.length; i++) {
			if (!Float.isFinite(backing[i].height)) {
				return where + ": height is " + backing[i].height + " in cell " + i + " of " + backing.length + " (" + describe(backing[i]) + ")";
			}
		}
		
		// A second pass over the same cells reports any other bad value, with the neighbouring
		// heights.
		for (int i = 0; i < backing.length; i++) {
			String bad = badValue(backing[i]);
			if (bad != null) {
				// Position comes from row-major order with rows of length total; with total 64,
				// cell 130 is x 2, z 2.
				return where + ": " + bad + " in cell " + i + " of " + backing.length + " (" + describe(backing[i]) + "; " + neighbourHeights(backing, total, i % total, i / total) + ")";
			}
		}
		
		// A one-slot array lets the lambda record the first problem; this pass reports positions
		// in the tile's own iteration coordinates.
		String[] problem = new String[1];
		tile.iterate((cell, x, z) -> {
			if (problem[0] == null) {
				String bad = badValue(cell);
				if (bad != null) {
					problem[0] = where + ": " + bad + " at " + x + ", " + z;
				}
			}
		});
		return problem[0];
	}

	/** The generation state of a cell, for failure messages **/
	private static String describe(Cell cell) {
		return "continent edge " + cell.continentEdge + ", continent distance " + cell.continentDistance + ", terrain " + cell.terrain + ", terrain region edge " + cell.terrainRegionEdge + ", river mask " + cell.riverMask + ", erosion " + cell.erosion + ", biome region " + cell.biomeRegionId;
	}
	
	/** Lists the heights of the cells around a position, to tell whether a bad value is isolated or part of a larger area **/
	private static String neighbourHeights(Cell[] backing, int total, int x, int z) {
		StringBuilder heights = new StringBuilder("heights around:");
		// A 4 by 4 window from one before to two after the cell in each axis; positions off the
		// tile or past the array are skipped.
		for (int dz = -1; dz <= 2; dz++) {
			for (int dx = -1; dx <= 2; dx++) {
				int nx = x + dx;
				int nz = z + dz;
				if (nx < 0 || nz < 0 || nx >= total || (nz * total + nx) >= backing.length) {
					continue;
				}
				heights.append(' ').append(backing[nz * total + nx].height);
			}
		}
		return heights.toString();
	}

	/** Returns the first non-finite value of a cell, or a missing terrain type, else null **/
	private static String badValue(Cell cell) {
		// Order must match the names array index for index, or problems are reported under the
		// wrong name.
		float[] values = {
			cell.height, 
			cell.erosion, 
			cell.weirdness,
			cell.temperature,
			cell.moisture,
			cell.gradient,
			cell.sediment,
			cell.heightErosion,
			cell.continentEdge,
			cell.biomeRegionId,
		};
		
		String[] names = {
			"height",
			"erosion",
			"weirdness",
			"temperature", 
			"moisture",
			"gradient",
			"sediment",
			"height erosion",
			"continent edge",
			"biome region"
		};
		
		for (int i = 0; i < values.length; i++) {
			if (!Float.isFinite(values[i])) {
				return names[i] + " is " + values[i];
			}
		}
		
		if (cell.terrain == null) {
			return "no terrain type";
		}
		
		return null;
	}
}
