/* The paste of one template into a level at an origin, mirrored and rotated; true when it was placed. */
package telrero.reterraforged.world.worldgen.feature.template.paste;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;

import telrero.reterraforged.world.worldgen.feature.template.placement.TemplatePlacement;

public interface Paste {
	<T> boolean apply(LevelAccessor level, T context, BlockPos origin, Mirror mirror, Rotation rotation, TemplatePlacement<T> placement, PasteConfig config);
}
