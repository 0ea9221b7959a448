/*
 * The structures section of a preset: per structure set, the spacing, separation and salt that
 * replace the set's own, or that the set is switched off. Sets without an entry keep their own.
 * The entries are written under "structures", keyed by structure set id.
 */
package telrero.reterraforged.data.worldgen.preset.settings;

import java.util.HashMap;
import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.structure.StructureSet;

public class StructureSettings {
	static final Codec<StructureSettings> CODEC = Codec.unboundedMap(
			Codec.STRING.xmap(id -> ResourceKey.create(Registries.STRUCTURE_SET, Identifier.parse(id)), key -> key.identifier().toString()),
			StructureSetEntry.CODEC
		).optionalFieldOf("structures", Map.of()).xmap(StructureSettings::new, settings -> settings.entries).codec();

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
		static final Codec<StructureSetEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
				Codec.INT.fieldOf("spacing").forGetter(entry -> entry.spacing),
				Codec.INT.fieldOf("separation").forGetter(entry -> entry.separation),
				Codec.INT.fieldOf("salt").forGetter(entry -> entry.salt),
				Codec.BOOL.optionalFieldOf("disabled", false).forGetter(entry -> entry.disabled)
			).apply(instance, StructureSetEntry::new));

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
