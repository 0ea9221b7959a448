/* The logs and leaves of one pasted tree, for what decorates it afterwards. */
package telrero.reterraforged.world.worldgen.feature.template.decorator;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;

public class TreeContext {
	public final List<BlockPos> logs = new ArrayList<>();
	public final List<BlockPos> leaves = new ArrayList<>();
}
