package telrero.reterraforged.server.stress;

import com.google.gson.JsonElement;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.RegistryLayer;

import telrero.reterraforged.RTFCommon;
import telrero.reterraforged.concurrent.cache.CacheManager;
import telrero.reterraforged.config.PerformanceConfig;
import telrero.reterraforged.data.worldgen.preset.settings.ContinentType;
import telrero.reterraforged.data.worldgen.preset.settings.Preset;
import telrero.reterraforged.data.worldgen.preset.settings.Presets;
import telrero.reterraforged.platform.RegistryUtil;
import telrero.reterraforged.registries.RTFRegistries;
import telrero.reterraforged.world.worldgen.GeneratorContext;
import telrero.reterraforged.world.worldgen.cell.Cell;
import telrero.reterraforged.world.worldgen.cell.heightmap.Levels;
import telrero.reterraforged.world.worldgen.cell.terrain.TerrainType;
import telrero.reterraforged.world.worldgen.densityfunction.tile.Tile;
import telrero.reterraforged.world.worldgen.noise.module.Noise;

/**
 * Asks what each setting of the preset stress table does to the terrain.
 * <p>
 * For each setting, its extremes are compared with the default, cell by cell, over one zoomed
 * preview tile and the world tiles at a few anchor chunks, and entry by entry over the datapack
 * the preset builds.
 * <p>
 * A setting whose value shows nothing on its own and that has a switch in {@link #CONTEXTS} is
 * checked once more with that switch on.
 * <p>
 * Settings that still show nothing are named in the report and in the log. The report is written
 * to rtf-effects.txt in the game directory.
 */
public final class RTFEffectTest {
	/** A fixed seed, so that runs are compared with one another. */
	private static final int SEED = 20261013; //arbitrary
	
	/**
	 * Only the public instance fields of Cell are read, by reflection, so a new public field is
	 * compared without further changes here.
	 */
	private static final List<Field> CELL_FIELDS = new ArrayList<>();
	static {
		for(Field field : Cell.class.getFields()) {
			if(!Modifier.isStatic(field.getModifiers())) {
				CELL_FIELDS.add(field);
			}
		}
	}
	
	/**
	 * Switches to turn on before a setting whose value does nothing until it is on, keyed by the
	 * start of the setting's name.
	 */
	private static final Map<String, Consumer<Preset>> CONTEXTS = new LinkedHashMap<>();
	static {
		// The first key that prefixes a setting's name wins, in insertion order, so a longer key
		// has to come before a shorter key that it starts with.
		CONTEXTS.put("island().", p -> p.island().enableArchipelago = true);
		CONTEXTS.put("fakeWaterBiomes().", p -> p.fakeWaterBiomes().enableFakeWaterBiomes = true);
		CONTEXTS.put("world().continent.continentShape", p -> p.world().continent.continentType = ContinentType.MULTI);
		CONTEXTS.put("world().controlPoints.island", p -> p.island().enableArchipelago = true);
		CONTEXTS.put("rivers().branchRivers.", p -> p.rivers().branchSizeFromMain = false);
	}
	
	/** Chunks whose world tiles are compared: the origin, and the highest point, a river and a coast once found. */
	private static int[][] anchors = { { 0, 0 } }; //filled in by anchors()

	private RTFEffectTest() {}
	
	public static String run(MinecraftServer server) {
		RegistryAccess registryAccess = server.registries().getAccessForLoading(RegistryLayer.DIMENSIONS);
		long started = System.nanoTime();
		
		Preset base = Presets.makeDefault();
		String baseJson = json(base);
		// The anchors are found once, from the default preset, and all variants are then read at
		// the same chunks, so the world tiles compared line up cell by cell.
		anchors = anchors(base, registryAccess);
		Print basePrint = print(base, registryAccess);
		Map<String, Print> withContext = new LinkedHashMap<>();
		RTFCommon.LOGGER.info("[RTF stress] effects: Default has {} cells and {} datapack entries", basePrint.cells().values().iterator().next().length, basePrint.data().size());
		
		List<String> lines = new ArrayList<>();
		List<String> inert = new ArrayList<>();
		int variants = 0;
		for(Setting<?> setting : PresetStressTable.SETTINGS) {
			boolean seen = false;
			lines.add(setting.name());
			
			for(Object value : setting.extremes()) {
				Preset modified = Presets.makeDefault();
				setting.set(modified, value);
				// A value that encodes to the same JSON as the default changes nothing in the
				// preset, so it is reported as such and not built or counted.
				if(json(modified).equals(baseJson)) {
					lines.add("    = " + value + ": Default's value");
					continue;
				}
				variants++;
				
				String diff;
				try {
					diff = compare(basePrint, print(modified, registryAccess));
				} catch(Throwable t) {
					diff = "FAILED " + t;
					RTFCommon.LOGGER.error("[RTF stress] effects: {} = {} failed", setting.name(), value, t);
				}
				//nothing shows on its own: switch on the setting's switch and look again
				String context = CONTEXTS.keySet().stream().filter(setting.name()::startsWith).findFirst().orElse(null);
				// The switch is tried only when the value showed nothing on its own, and the
				// with-switch print is compared against the default with the same switch on, so
				// only this value's effect shows.
				if(diff.isEmpty() && context != null) {
					// The print with only the switch on is built once per switch and reused by
					// every setting under that prefix.
					try {
						Print contextBase = withContext.computeIfAbsent(context, c -> {
							Preset enabled = Presets.makeDefault();
							CONTEXTS.get(c).accept(enabled);
							return print(enabled, registryAccess);
						});
						Preset both = Presets.makeDefault();
						CONTEXTS.get(context).accept(both);
						setting.set(both, value);
						diff = compare(contextBase, print(both, registryAccess));
					} catch(Throwable t) {
						diff = "FAILED " + t;
						RTFCommon.LOGGER.error("[RTF stress] effects: {} = {} with its switch on failed", setting.name(), value, t);
					}
					if(!diff.isEmpty()) diff = "(with its switch on) " + diff;
				}
				
				seen |= !diff.isEmpty();
				lines.add("    = " + value + ": " + (diff.isEmpty() ? "no effect" : diff));
			}
			if(!seen) {
				inert.add(setting.name());
			}
		}
		// The summary is put in front of the lines, so the file opens with the inert settings; the
		// blank line is inserted first so that it ends up under the summary.
		lines.add(0, "");
		lines.add(0, inert.size() + " settings without effect on the terrain cells or the datapack: " + inert);
		
		try {
			Files.write(Path.of("rtf-effects.txt"), lines);
		} catch(IOException e) {
			RTFCommon.LOGGER.error("[RTF stress] effects: could not write rtf-effects.txt", e);
		}
		inert.forEach(name -> RTFCommon.LOGGER.info("[RTF stress] without effect: {}", name));
		
		String result = String.format("[RTF stress] %d variants in %d s: %d settings, %d without effect (rtf-effects.txt)", variants, (System.nanoTime() - started) / 1_000_000_000L, PresetStressTable.SETTINGS.size(), inert.size());
		RTFCommon.LOGGER.info(result);
		return result;
	}
	
	/**
	 * Steps each numeric setting across its range in five steps and compares one step with the
	 * next. The report is written to rtf-curves.txt in the game directory.
	 */
	public static String runCurves(MinecraftServer server) {
		RegistryAccess registryAccess = server.registries().getAccessForLoading(RegistryLayer.DIMENSIONS);
		long started = System.nanoTime();
		anchors = anchors(Presets.makeDefault(), registryAccess);
		
		List<String> lines = new ArrayList<>();
		List<String> dead = new ArrayList<>();
		int variants = 0;
		for(Setting<?> setting : PresetStressTable.SETTINGS) {
			// Only settings with numeric bounds are stepped; all others are skipped without a
			// line.
			if(!(setting.min() instanceof Number lo) || !(setting.max() instanceof Number hi)) continue;
			String context = CONTEXTS.keySet().stream().filter(setting.name()::startsWith).findFirst().orElse(null);
			
			List<Object> steps = new ArrayList<>();
			for(float f : new float[] { 0f, .25f, .5f, .75f, 1f }) {
				double v = lo.doubleValue() + f * (hi.doubleValue() - lo.doubleValue());
				// An integer setting is rounded, so nearby fractions can fall on the same step;
				// for example, a range of 0 to 2 gives 0, 1, 1, 2, 2, and the duplicates are
				// dropped, leaving three steps.
				Object step = setting.min() instanceof Integer ? (Object) (int) Math.round(v) : (float) v;
				if(!steps.contains(step)) steps.add(step);
			}
			
			StringBuilder line = new StringBuilder(setting.name());
			Print previous = null;
			int moved = 0, still = 0;
			for(Object step : steps) {
				Preset preset = Presets.makeDefault();
				// The switch, if the setting has one, stays on for every step, so that steps which
				// depend on it can show a change.
				if(context != null) CONTEXTS.get(context).accept(preset);
				setting.set(preset, step);
				
				Print print;
				try {
					print = print(preset, registryAccess);
				} catch(Throwable t) {
					line.append(" | ").append(step).append(": FAILED ").append(t);
					// After a failed step the next one has nothing to compare against and starts a
					// new run of comparisons.
					previous = null;
					continue;
				}
				variants++;
				if(previous != null) {
					String diff = compare(previous, print);
					String share = heightShare(previous, print);
					line.append(" | ->").append(step).append(": ").append(diff.isEmpty() ? "nothing" : share);
					if(diff.isEmpty()) still++; else moved++;
				} else {
					line.append(" | ").append(step);
				}
				previous = print;
			}
			// Any step that changed nothing marks the setting, even when the other steps moved.
			if(still > 0) {
				dead.add(setting.name() + (moved == 0 ? " (no step)" : " (" + still + " of " + (moved + still) + " steps)"));
				line.append("   <- DEAD STRETCH");
			}
			lines.add(line.toString());
		}
		lines.add(0, "");
		lines.add(0, dead.size() + " settings with steps that change nothing: " + dead);
		
		try {
			Files.write(Path.of("rtf-curves.txt"), lines);
		} catch(IOException e) {
			RTFCommon.LOGGER.error("[RTF stress] curves: could not write rtf-curves.txt", e);
		}
		
		String result = String.format("[RTF stress] %d variants in %d s, curves: %d settings with dead stretches (rtf-curves.txt)", variants, (System.nanoTime() - started) / 1_000_000_000L, dead.size());
		RTFCommon.LOGGER.info(result);
		return result;
	}
	
	/**
	 * How much of the preview's height a step moved, or "other" when only other channels or the
	 * datapack moved.
	 */
	private static String heightShare(Print a, Print b) {
		Object[] x = a.cells().get("preview height");
		Object[] y = b.cells().get("preview height");
		int changed = 0;
		for(int i = 0; i < x.length; i++) {
			if(!Objects.equals(x[i], y[i])) changed++;
		}
		// The share is rounded up, so a single changed cell already shows as 1%.
		return changed > 0 ? String.format(Locale.ROOT, "height %d%%", (int) Math.ceil(100.0 * changed / x.length)) : "other";
	}
	
	private static String json(Preset preset) {
		return Preset.DIRECT_CODEC.encodeStart(JsonOps.INSTANCE, preset).getOrThrow().toString();
	}
	
	private static Print print(Preset preset, RegistryAccess registryAccess) {
		//cached columns would hide the difference
		try {
			// A failed clear is only logged, so the print may still be built from cached columns.
			CacheManager.clear();
		} catch(Exception e) {
			RTFCommon.LOGGER.warn("[RTF stress] cache clear failed", e);
		}
		
		HolderLookup.Provider contents = preset.buildPatch(registryAccess);
		// The generator reads the preset as stored in the built registries, not the object passed
		// in.
		Preset data = contents.lookupOrThrow(RTFRegistries.PRESET).getOrThrow(Preset.KEY).value();
		HolderGetter<Noise> noises = contents.lookupOrThrow(RTFRegistries.NOISE);
		PerformanceConfig performance = PerformanceConfig.makeDefault();
		
		Map<String, Object[]> cells = new LinkedHashMap<>();
		//zoomed-out preview around the origin
		GeneratorContext preview = GeneratorContext.makeUncached(data, noises, SEED, 4, 0, performance.batchCount());
		// Zoom 50 matches the 50 blocks per cell assumed in anchors().
		try(Tile tile = preview.generator.generateZoomed(0, 0, 50, false).join()) {
			cells(tile, "preview", cells);
		}
		//world tiles at the anchor chunks, at the default tile size
		GeneratorContext generator = GeneratorContext.makeCached(data, noises, SEED, performance.tileSize(), performance.batchCount(), false);
		for(int i = 0; i < anchors.length; i++) {
			cells(generator.cache.provideAtChunk(anchors[i][0], anchors[i][1]), "world" + i, cells);
		}
		
		Map<String, String> contentData = new LinkedHashMap<>();
		DynamicOps<JsonElement> ops = contents.createSerializationContext(JsonOps.INSTANCE);
		for(RegistryDataLoader.RegistryData<?> r : RegistryUtil.getDynamicRegistriesWithDimensions()) {
			// The preset entry itself is left out, since every change of a setting would show
			// there and hide which generated entries moved.
			if(!r.key().equals(RTFRegistries.PRESET)) {
				data(contents, ops, r, contentData);
			}
		}
		return new Print(cells, contentData);
	}
	
	/**
	 * The chunks to fetch the world tiles at: the world origin, and the ones holding the preview's
	 * highest point, its first river cell above water, and its first coast.
	 */
	private static int[][] anchors(Preset defaults, RegistryAccess registryAccess) {
		HolderLookup.Provider contents = defaults.buildPatch(registryAccess);
		Preset preset = contents.lookupOrThrow(RTFRegistries.PRESET).getOrThrow(Preset.KEY).value();
		GeneratorContext generator = GeneratorContext.makeUncached(preset, contents.lookupOrThrow(RTFRegistries.NOISE), SEED, 4, 0, PerformanceConfig.makeDefault().batchCount());
		Levels levels = new Levels(preset.world().properties.terrainScaler(), preset.world().properties.seaLevel);
		
		try(Tile tile = generator.generator.generateZoomed(0, 0, 50, false).join()) {
			int size = tile.getBlockSize().size();
			
			int[] map = { -1, -1, -1 };
			float[] topHeight = { Float.NEGATIVE_INFINITY };
			tile.iterate((cell, x, z) -> {
				int index = z * size + x;
				// The comparison is strict, so when several cells share the top height the first
				// one in iteration order is kept.
				if(cell.height > topHeight[0]) {
					topHeight[0] = cell.height;
					map[0] = index;
				}
				// A slot that stays at -1 because nothing matched is skipped below, so there can
				// be fewer than four anchors.
				if(map[1] < 0 && cell.riverMask < 0.5F && cell.height > levels.water) map[1] = index;
				if(map[2] < 0 && cell.terrain == TerrainType.COAST) map[2] = index;
			});
			
			List<int[]> tiles = new ArrayList<>();
			tiles.add(new int[] { 0, 0 });
			for(int index : map) {
				if(index < 0) continue;
				// Each preview cell stands for 50 blocks, and the tile is centred on the origin,
				// so a cell's offset from the middle times 50 gives its block position; for
				// example, with size 64 the index 70 is cell x 6, z 1, which gives blocks (-1300,
				// -1550) and, shifted by 4, chunk (-82, -97).
				int blockX = ((index % size) - size / 2) * 50;
				int blockZ = ((index / size) - size / 2) * 50;
				// The shift by 4 floors the block position to its chunk, including for negative
				// values.
				tiles.add(new int[] { blockX >> 4, blockZ >> 4 });
			}
			RTFCommon.LOGGER.info("[RTF stress] effects: world tiles at chunks {}", tiles.stream().map(a -> a[0] + "," + a[1]).toList());
			return tiles.toArray(int[][]::new);
		}
	}
	
	private static <T> void data(HolderLookup.Provider contents, DynamicOps<JsonElement> ops, RegistryDataLoader.RegistryData<T> registry, Map<String, String> out) {
		contents.lookup(registry.key()).ifPresent(holders -> holders.listElements().forEach(holder -> {
			String text = registry.elementCodec().encodeStart(ops, holder.value()).mapOrElse(JsonElement::toString, error -> "error " + error.message());
			out.put(holder.key().toString(), text);
		}));
	}
	
	private static void cells(Tile tile, String where, Map<String, Object[]> out) {
		Cell[] cells = tile.getBacking();
		for(Field field : CELL_FIELDS) {
			Object[] values = new Object[cells.length];
			for(int i = 0; i < cells.length; i++) {
				try {
					Object value = field.get(cells[i]);
					// Values that are neither numbers nor booleans are stored as text, so they
					// compare by their string form and are never averaged.
					values[i] = (value instanceof Number || value instanceof Boolean) || value == null ? value : String.valueOf(value);
				} catch(IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
			out.put(where + " " + field.getName(), values);
		}
	}
	
	/** What differs between two runs: the number-valued cells move, everything else only says it changed. */
	private static String compare(Print a, Print b) {
		List<String> out = new ArrayList<>();
		for(Map.Entry<String, Object[]> entry : a.cells().entrySet()) {
			Object[] one = entry.getValue();
			Object[] two = b.cells().get(entry.getKey());
			int changed = 0;
			double totalDelta = 0;
			boolean numeric = true;
			for(int i = 0; i < one.length; i++) {
				if(Objects.equals(one[i], two[i])) continue;
				changed++;
				// NaN or infinite values, and values that are not numbers, count as changed but
				// leave the average out of that channel's entry.
				if(one[i] instanceof Number v1 && two[i] instanceof Number v2 && Double.isFinite(v1.doubleValue()) && Double.isFinite(v2.doubleValue())) {
					totalDelta += Math.abs(v1.doubleValue() - v2.doubleValue());
				} else {
					numeric = false;
				}
			}
			if(changed > 0) {
				// Every print has the same tiles and anchors, so the arrays share their keys and
				// lengths.
				int percent = (int) Math.ceil(100.0 * changed / one.length);
				out.add(numeric ? String.format(Locale.ROOT, "%s %d%% (%.3g)", entry.getKey(), percent, totalDelta / changed) : String.format(Locale.ROOT, "%s %d%%", entry.getKey(), percent));
			}
		}
		
		//datapack entries that changed, and those that were added
		Set<String> moved = new TreeSet<>();
		for(String key : a.data().keySet()) {
			if(!Objects.equals(a.data().get(key), b.data().get(key))) moved.add(shortKey(key));
		}
		for(String key : b.data().keySet()) {
			// Entries that exist only in the second print are marked with "+"; entries that were
			// dropped show up through the loop above, because they become null.
			if(!a.data().containsKey(key)) moved.add("+" + shortKey(key));
		}
		if(!moved.isEmpty()) out.add("data " + moved);
		
		return String.join(", ", out);
	}
	
	/** "ResourceKey[minecraft:worldgen/density_function / reterraforged:x]" -> "density_function reterraforged:x". */
	private static String shortKey(String key) {
		String value = key.replace("ResourceKey[", "").replace("]", "");
		int slash = value.indexOf(" / ");
		String registry = slash >= 0 ? value.substring(0, slash) : value;
		// Only the last path segment of the registry name is kept.
		registry = registry.substring(registry.lastIndexOf('/') + 1);
		return registry + " " + (slash >= 0 ? value.substring(slash + 3) : "");
	}
	
	/**
	 * Two captures of the same kind are compared key by key: cells maps "<where> <field>" to one
	 * value per cell, and data maps a registry key's text to its encoded JSON.
	 */
	private record Print(Map<String, Object[]> cells, Map<String, String> data) {}
}
