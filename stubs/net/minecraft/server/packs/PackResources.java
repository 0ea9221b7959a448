/* Stand-in for Minecraft's PackResources: one pack (a datapack, the game's data), its files by id. */
package net.minecraft.server.packs;

import java.io.InputStream;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.IoSupplier;

public interface PackResources {
	/** Opens the file at location, or null when the pack has no such file. */
	IoSupplier<InputStream> getResource(PackType type, Identifier location);

	String packId();
}
