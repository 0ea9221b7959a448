/* Stand-in for Minecraft's SurfaceRuleData: the game's own surface rules, here the overworld's bedrock floor. */
package net.minecraft.data.worldgen;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.SurfaceRules;
import net.minecraft.world.level.levelgen.VerticalAnchor;

public final class SurfaceRuleData {
	private SurfaceRuleData() {}

	public static SurfaceRules.RuleSource overworld() {
		return SurfaceRules.sequence(SurfaceRules.ifTrue(SurfaceRules.verticalGradient("minecraft:bedrock_floor", VerticalAnchor.aboveBottom(0), VerticalAnchor.aboveBottom(5)), SurfaceRules.state(Blocks.BEDROCK.defaultBlockState())));
	}
}
