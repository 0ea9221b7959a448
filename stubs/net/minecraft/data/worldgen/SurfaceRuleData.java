/* Stand-in for Minecraft's SurfaceRuleData: the game's own surface rules, here the overworld's bedrock floor. */
package net.minecraft.data.worldgen;

import net.minecraft.world.level.levelgen.SurfaceRules;

public final class SurfaceRuleData {
	private SurfaceRuleData() {}

	public static SurfaceRules.RuleSource overworld() {
		return new SurfaceRules.Bedrock(true, false);
	}
}
