/* Stand-in for Minecraft's DataPackConfig: the ids of the datapacks a world has on, lowest first, and off. */
package net.minecraft.world.level;

import java.util.List;

public record DataPackConfig(List<String> enabled, List<String> disabled) {
	public List<String> getEnabled() {
		return enabled;
	}
}
