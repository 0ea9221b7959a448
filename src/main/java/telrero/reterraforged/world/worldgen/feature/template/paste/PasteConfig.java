/*
 * How a template is pasted: how far its base logs may reach down to the ground, whether its blocks
 * replace any block rather than only those the placement allows, whether its leaves are
 * persistent, whether neighbours are told of each block, and whether a paste that leaves the
 * world's height is refused.
 */
package telrero.reterraforged.world.worldgen.feature.template.paste;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record PasteConfig(int baseDepth, boolean replaceSolid, boolean persistentLeaves, boolean updateNeighbours, boolean checkBounds) {
	public static final Codec<PasteConfig> CODEC = RecordCodecBuilder.create(instance -> instance.group(
		Codec.INT.fieldOf("base_depth").forGetter(PasteConfig::baseDepth),
		Codec.BOOL.fieldOf("replace_solid").forGetter(PasteConfig::replaceSolid),
		Codec.BOOL.fieldOf("persistent_leaves").forGetter(PasteConfig::persistentLeaves),
		Codec.BOOL.fieldOf("update_neighbours").forGetter(PasteConfig::updateNeighbours),
		Codec.BOOL.fieldOf("check_bounds").forGetter(PasteConfig::checkBounds)
	).apply(instance, PasteConfig::new));
}
