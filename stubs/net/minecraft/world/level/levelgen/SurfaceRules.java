/* Stand-in for Minecraft's SurfaceRules: the rules that choose the blocks of the ground's top. */
package net.minecraft.world.level.levelgen;

public final class SurfaceRules {
	private SurfaceRules() {}

	/** A rule of the surface, as written in the noise settings. */
	public interface RuleSource {
	}
}
