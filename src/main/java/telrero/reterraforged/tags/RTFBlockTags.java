/* The mod's block tags: ROCK, the rock that the strata layers are made of and that trees don't cut into. */
package telrero.reterraforged.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

import telrero.reterraforged.RTFCommon;

public final class RTFBlockTags {
	public static final TagKey<Block> ROCK = TagKey.create(Registries.BLOCK, RTFCommon.location("rock"));

	private RTFBlockTags() {
	}
}
