/*
 * A rule on where structures may start: given the world's random state, it allows or refuses a
 * structure at a position.
 */
package telrero.reterraforged.world.worldgen.structure.rule;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.RandomState;

public interface StructureRule {

	boolean test(RandomState randomState, BlockPos pos);
}
