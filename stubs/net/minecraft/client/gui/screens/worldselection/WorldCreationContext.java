/* Stand-in for Minecraft's WorldCreationContext: the registries a new world would load with its datapacks. */
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.WorldDataConfiguration;

public record WorldCreationContext(RegistryAccess.Frozen worldgenLoadContext, WorldDataConfiguration dataConfiguration) {
}
