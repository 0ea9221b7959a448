/*
 * The structures section of a preset: per structure set, the spacing, separation and salt that
 * replace the set's own, or that the set is switched off. Sets without an entry keep their own.
 */
package telrero.reterraforged.data.worldgen.preset.settings;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.structure.StructureSet;

public class StructureSettings {
	public Map<ResourceKey<StructureSet>, StructureSetEntry> entries;

	public StructureSettings() {
		this(Map.of());
	}

	public StructureSettings(Map<ResourceKey<StructureSet>, StructureSetEntry> entries) {
		this.entries = new HashMap<>(entries);
	}

	/** A copy whose map and entries can be changed without touching these. */
	public StructureSettings copy() {
		StructureSettings copy = new StructureSettings();
		this.entries.forEach((key, entry) -> copy.entries.put(key, new StructureSetEntry(entry.spacing, entry.separation, entry.salt, entry.disabled)));
		return copy;
	}

	public static class StructureSetEntry {
		public int spacing;
		public int separation;
		public int salt;
		public boolean disabled;

		public StructureSetEntry(int spacing, int separation, int salt, boolean disabled) {
			this.spacing = spacing;
			this.separation = separation;
			this.salt = salt;
			this.disabled = disabled;
		}
	}
}
