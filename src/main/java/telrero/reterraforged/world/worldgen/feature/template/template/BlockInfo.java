/* One block of a feature template: its position relative to the template's origin, and its state. */
package telrero.reterraforged.world.worldgen.feature.template.template;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public record BlockInfo(BlockPos pos, BlockState state) {
	public static final Codec<BlockInfo> CODEC = RecordCodecBuilder.create(instance -> instance.group(
		BlockPos.CODEC.fieldOf("pos").forGetter(BlockInfo::pos),
		BlockState.CODEC.fieldOf("state").forGetter(BlockInfo::state)
	).apply(instance, BlockInfo::new));
}
