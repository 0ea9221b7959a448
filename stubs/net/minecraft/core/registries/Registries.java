/* Stand-in for Minecraft's Registries: the keys of the registries, and where their files lie. */
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.StructureSet;

public final class Registries {
	public static final ResourceKey<Registry<Level>> DIMENSION = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("dimension"));
	public static final ResourceKey<Registry<StructureSet>> STRUCTURE_SET = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("worldgen/structure_set"));

	private Registries() {}

	/**
	 * The folder of a datapack registry's element files: its path, put after its namespace
	 * unless that is minecraft (as NeoForge has it).
	 */
	public static String elementsDirPath(ResourceKey<? extends Registry<?>> key) {
		Identifier id = key.identifier();
		return id.getNamespace().equals(Identifier.DEFAULT_NAMESPACE) ? id.getPath() : id.getNamespace() + "/" + id.getPath();
	}
}
