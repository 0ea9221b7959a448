/*
 * Computes a reflective field-by-field difference between two presets, or any two objects, and
 * renders each difference as a line of the form path = value (default base). The public entry
 * points pick or build the base. They can first drop structure entries that equal their originals,
 * then hand both objects to changes. That walks them together through compare: maps by sorted
 * string key, collections and arrays by index, and records and telrero. classes by member, down
 * to MAX_DEPTH. builtInName reuses the same walk to find a built-in preset that differs only in
 * generation values.
 */
package telrero.reterraforged.data.worldgen.preset;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.RecordComponent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.StringRepresentable;

import telrero.reterraforged.data.worldgen.preset.settings.Preset;
import telrero.reterraforged.data.worldgen.preset.settings.Presets;

public final class PresetDiff {
	/**
	 * Paths that builtInName accepts as differences, so a preset that differs from a built-in one
	 * only in these two values still gets that built-in preset's name.
	 */
	private static final Set<String> GENERATION = Set.of("world.properties.generationVersion", "world.properties.generationFixes");
	/**
	 * Depth past which every value is a leaf, compared and printed through its text only; this
	 * also bounds the recursion on deep or cyclic object graphs.
	 */
	private static final int MAX_DEPTH = 10;
	/**
	 * Per-class member lists, filled lazily by members and never cleared; a concurrent map, so
	 * lookups from several threads share one cache.
	 */
	private static final Map<Class<?>, List<Member>> MEMBERS = new ConcurrentHashMap<>();

	private PresetDiff() {
	}

	public static List<String> lines(Preset preset) {
		// The result has one line per differing leaf, with entries present on only one side listed
		// last.
		return lines(preset, Presets.makeDefault());
	}

	public static List<String> lines(Preset preset, Preset base) {
		return changes(preset, base).stream().map(Change::line).toList();
	}

	/**
	 * Structure entries equal to their originals are removed first, so only real structure edits
	 * produce lines.
	 */
	public static List<String> lines(Preset preset, StructureOriginals originals) {
		return lines(changedOnly(preset, originals));
	}

	public static Optional<String> builtInName(Preset preset, StructureOriginals originals) {
		return builtInName(changedOnly(preset, originals));
	}

	public static Preset changedOnly(Preset preset, StructureOriginals originals) {
		// With no originals or no structure entries there is nothing to drop, so the same preset
		// object comes back; otherwise the new preset shares every other section and only the
		// structures section is replaced.
		if (originals == StructureOriginals.NONE || preset.structures().entries.isEmpty()) {
			return preset;
		}
		return new Preset(
				preset.world(),
				preset.surface(),
				preset.caves(),
				preset.climate(),
				preset.terrain(),
				preset.island(),
				preset.fakeWaterBiomes(),
				preset.rivers(),
				preset.filters(),
				StructureOriginals.changedOnly(preset.structures(), originals),
				preset.miscellaneous());
	}

	/**
	 * Tries the built-in presets in insertion order, building each afresh through its supplier,
	 * and returns the first whose only differences are GENERATION paths; a preset equal to
	 * Archipelago except for world.properties.generationVersion yields Archipelago unless an
	 * earlier entry already matched.
	 */
	public static Optional<String> builtInName(Preset preset) {
		for (Map.Entry<String, Supplier<Preset>> entry : BuiltIn.PRESETS.entrySet()) {
			if (changes(preset, entry.getValue().get()).stream().allMatch(change -> GENERATION.contains(change.path()))) {
				return Optional.of(entry.getKey());
			}
		}
		return Optional.empty();
	}

	public static Map<String, Supplier<Preset>> builtIn() {
		return BuiltIn.PRESETS;
	}

	/**
	 * Holder class: the built-in map is created when BuiltIn is first used, by builtInName or
	 * builtIn, not when PresetDiff is loaded.
	 */
	private static final class BuiltIn {
		static final Map<String, Supplier<Preset>> PRESETS = make();

		private static Map<String, Supplier<Preset>> make() {
			// The insertion order decides which name builtInName reports first; the map is made
			// read-only before it is shared.
			Map<String, Supplier<Preset>> presets = new LinkedHashMap<>();
			presets.put("Default", Presets::makeDefault);
			presets.put("Archipelago", Presets::makeArchipelago);
			presets.put("Wetlands", Presets::makeWetlands);
			presets.put("Towering Peaks", Presets::makeToweringPeaks);
			presets.put("Endless Continent", Presets::makeEndlessContinent);
			presets.put("River Valleys", Presets::makeRiverValleys);
			presets.put("Lush Wilds", Presets::makeLushWilds);
			presets.put("Rolling Plains", Presets::makeRollingPlains);
			presets.put("Rugged Highlands", Presets::makeRuggedHighlands);
			presets.put("Beautiful", Presets::makeLegacyBeautiful);
			presets.put("Huge Biomes", Presets::makeLegacyHugeBiomes);
			presets.put("Lite", Presets::makeLegacyLite);
			presets.put("Vanillaish", Presets::makeLegacyVanillaish);
			presets.put("Legacy Default", Presets::makeLegacyDefault);
			return Collections.unmodifiableMap(presets);
		}
	}

	/**
	 * path is the dotted location matched against GENERATION and returned by paths; line is the
	 * rendered text.
	 */
	private record Change(String path, String line) {
	}

	/**
	 * Reflective read that may throw; member wraps it so callers get a value instead of an
	 * exception.
	 */
	private interface Getter {
		Object get(Object owner) throws ReflectiveOperationException;
	}

	private interface Member {
		String name();

		Object get(Object owner);
	}

	/**
	 * Differences found while both sides hold a value come first, then entries present on one side
	 * only, each group in walk order.
	 */
	private static List<Change> changes(Object preset, Object base) {
		List<Change> changed = new ArrayList<>();
		List<Change> oneSide = new ArrayList<>();
		compare("", preset, base, 0, changed, oneSide);
		changed.addAll(oneSide);
		return changed;
	}

	/**
	 * If either side is a leaf, or the two are of different kinds, their texts are compared and
	 * one change is recorded when they differ. For example, path a.b with 3 against 5 gives a.b =
	 * 3 (default 5). Otherwise the walk descends into entries, items or members.
	 */
	private static void compare(String path, Object value, Object base, int depth, List<Change> changed, List<Change> oneSide) {
		if (isLeaf(value, depth) || isLeaf(base, depth) || !sameKind(value, base)) {
			String text = text(value, depth);
			String baseText = text(base, depth);
			if (!text.equals(baseText)) {
				changed.add(new Change(path, line(path, text, baseText)));
			}
			return;
		}

		if (value instanceof Map<?, ?> map) {
			// Both sides are keyed by sorted strings and the union of their keys is walked, so the
			// iteration order of the source maps does not matter.
			Map<String, Object> entries = keyed(map);
			Map<String, Object> baseEntries = keyed((Map<?, ?>)base);
			TreeMap<String, Boolean> keys = new TreeMap<>();
			entries.keySet().forEach(k -> keys.put(k, true));
			baseEntries.keySet().forEach(k -> keys.put(k, true));
			for (String key : keys.keySet()) {
				compareEntry(child(path, key), entries.containsKey(key), entries.get(key), baseEntries.containsKey(key), baseEntries.get(key), depth, changed, oneSide);
			}
			return;
		}

		// Items are matched by position, so one inserted item shifts every later item into a
		// change; positions only one side has become one-sided entries such as x[3] = 7 (default
		// none).
		if (value instanceof Collection<?> || value.getClass().isArray()) {
			List<Object> items = items(value);
			List<Object> baseItems = items(base);
			for (int i = 0; i < Math.max(items.size(), baseItems.size()); i++) {
				compareEntry(path + "[" + i + "]", i < items.size(), i < items.size() ? items.get(i) : null, i < baseItems.size(), i < baseItems.size() ? baseItems.get(i) : null, depth, changed, oneSide);
			}
			return;
		}

		// Both sides are of the same class here, so one member list serves both.
		for (Member member : members(value.getClass())) {
			compare(child(path, member.name()), member.get(value), member.get(base), depth + 1, changed, oneSide);
		}
	}

	/**
	 * Called only when neither side is null. A map never matches a list, but a collection matches
	 * an array, so a List against an int[] is still compared item by item.
	 */
	private static boolean sameKind(Object value, Object base) {
		if (value instanceof Map<?, ?>) {
			return base instanceof Map<?, ?>;
		}
		if (value instanceof Collection<?> || value.getClass().isArray()) {
			return base instanceof Collection<?> || base.getClass().isArray();
		}
		return value.getClass() == base.getClass();
	}

	/**
	 * A key or index present on only one side prints that side whole, and the absent side reads
	 * none.
	 */
	private static void compareEntry(String path, boolean present, Object value, boolean basePresent, Object base, int depth, List<Change> changed, List<Change> oneSide) {
		if (present && basePresent) {
			compare(path, value, base, depth + 1, changed, oneSide);
		} else {
			oneSide.add(new Change(path, line(path, present ? text(value, depth + 1) : "none", basePresent ? text(base, depth + 1) : "none")));
		}
	}

	private static String line(String path, String value, String base) {
		return path + " = " + value + " (default " + base + ")";
	}

	/**
	 * Joins with dots and adds no leading dot at the root: child("", "world") is world, and
	 * child("world", "properties") is world.properties.
	 */
	private static String child(String path, String name) {
		return path.isEmpty() ? name : path + "." + name;
	}

	/**
	 * Only maps, collections, arrays and classes whose name starts with telrero. are walked.
	 * Null, values past MAX_DEPTH, scalars, enums, keys, identifiers and Optional always count as
	 * leaves.
	 */
	private static boolean isLeaf(Object value, int depth) {
		return value == null || depth > MAX_DEPTH
				|| value instanceof Number || value instanceof Boolean
				|| value instanceof CharSequence || value instanceof Character
				|| value instanceof Enum<?> || value instanceof ResourceKey<?>
				|| value instanceof Identifier || value instanceof Optional<?>
				|| !(value instanceof Map<?, ?> || value instanceof Collection<?>
						|| value.getClass().isArray()
						|| value.getClass().getName().startsWith("telrero."));
	}

	private static String text(Object value, int depth) {
		if (value == null) {
			return "null";
		}
		// StringRepresentable is tested before Enum, so an enum that implements it prints its
		// serialized name rather than its constant name.
		if (value instanceof StringRepresentable representable) {
			return representable.getSerializedName();
		}
		if (value instanceof Enum<?> e) {
			return e.name();
		}
		if (value instanceof ResourceKey<?> key) {
			return key.identifier().toString();
		}
		// An empty Optional prints none, the same text as an absent entry.
		if (value instanceof Optional<?> optional) {
			return optional.map(v -> text(v, depth + 1)).orElse("none");
		}
		if (isLeaf(value, depth)) {
			return String.valueOf(value);
		}

		// Composites print as {k=v, ...}: maps in sorted key order, lists with their index as key,
		// other types by member. Each nested value goes one level deeper, so MAX_DEPTH also caps
		// the printed nesting.
		StringBuilder builder = new StringBuilder("{");
		if (value instanceof Map<?, ?> map) {
			keyed(map).forEach((k, v) -> append(builder, k, text(v, depth + 1)));
		} else if (value instanceof Collection<?> || value.getClass().isArray()) {
			List<Object> items = items(value);
			for (int i = 0; i < items.size(); i++) {
				append(builder, String.valueOf(i), text(items.get(i), depth + 1));
			}
		} else {
			for (Member member : members(value.getClass())) {
				append(builder, member.name(), text(member.get(value), depth + 1));
			}
		}
		return builder.append("}").toString();
	}

	private static void append(StringBuilder builder, String key, String value) {
		// A length above 1 means something already follows the opening brace, so a separator is
		// needed.
		if (builder.length() > 1) {
			builder.append(", ");
		}
		builder.append(key).append('=').append(value);
	}

	private static Map<String, Object> keyed(Map<?, ?> map) {
		TreeMap<String, Object> keyed = new TreeMap<>();
		// Resource keys are keyed by their identifier string and anything else by String.valueOf;
		// two keys with the same text end up as one entry holding the value put last.
		map.forEach((key, value) -> keyed.put(key instanceof ResourceKey<?> resourceKey ? resourceKey.identifier().toString() : String.valueOf(key), value));
		return keyed;
	}

	/**
	 * Copies into a fresh list so that collections and arrays of any component type read the same
	 * way; Array.get boxes primitive elements.
	 */
	private static List<Object> items(Object value) {
		if (value instanceof Collection<?> collection) {
			return new ArrayList<>(collection);
		}
		List<Object> items = new ArrayList<>();
		for (int i = 0; i < Array.getLength(value); i++) {
			items.add(Array.get(value, i));
		}
		return items;
	}

	private static List<Member> members(Class<?> type) {
		return MEMBERS.computeIfAbsent(type, PresetDiff::findMembers);
	}

	/**
	 * Records are read through their component accessors in declaration order; a component whose
	 * accessor can't be made accessible is left out.
	 */
	private static List<Member> findMembers(Class<?> type) {
		List<Member> members = new ArrayList<>();
		if (type.isRecord()) {
			for (RecordComponent component : type.getRecordComponents()) {
				Method accessor = component.getAccessor();
				if (accessor.trySetAccessible()) {
					members.add(member(component.getName(), owner -> accessor.invoke(owner)));
				}
			}
			return List.copyOf(members);
		}

		// Other classes are read by field, superclass fields first, so inherited members lead both
		// the compared and the printed order.
		List<Class<?>> hierarchy = new ArrayList<>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			hierarchy.add(0, c);
		}
		for (Class<?> c : hierarchy) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				// Skipped fields produce no changes and never appear in text.
				if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic() || !field.trySetAccessible()) {
					continue;
				}
				members.add(member(field.getName(), field::get));
			}
		}
		return List.copyOf(members);
	}

	/**
	 * Any failure while reading, checked or runtime, yields the string ?, which is then compared
	 * and printed as an ordinary leaf; two sides that both fail compare equal.
	 */
	private static Member member(String name, Getter getter) {
		return new Member() {
			@Override
			public String name() {
				return name;
			}

			@Override
			public Object get(Object owner) {
				try {
					return getter.get(owner);
				} catch (ReflectiveOperationException | RuntimeException e) {
					return "?";
				}
			}
		};
	}

	public static List<String> lines(Object value, Object base) {
		return changes(value, base).stream().map(Change::line).toList();
	}

	/**
	 * Same walk as lines, returning only the dotted paths in the same order.
	 */
	public static List<String> paths(Object value, Object base) {
		return changes(value, base).stream().map(Change::path).toList();
	}
}
