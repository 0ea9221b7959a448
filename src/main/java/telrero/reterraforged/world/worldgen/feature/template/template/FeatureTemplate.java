/*
 * A template of blocks that a feature pastes, such as a tree. Leaves take their distance to the
 * nearest log of the template when it is made, and leaves too far from any log are left out, so
 * that no pasted leaf decays. A log of the template's bottom layer reaches down through what the
 * placement lets it replace, up to the paste's base depth, until it meets dirt. CHECKED pastes
 * nothing unless every log can go where it belongs; UNCHECKED places what it can.
 */
package telrero.reterraforged.world.worldgen.feature.template.template;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import telrero.reterraforged.world.worldgen.feature.template.paste.Paste;
import telrero.reterraforged.world.worldgen.feature.template.paste.PasteConfig;
import telrero.reterraforged.world.worldgen.feature.template.paste.PasteType;
import telrero.reterraforged.world.worldgen.feature.template.placement.TemplatePlacement;

public final class FeatureTemplate {
	/**
	 * Encoding writes the processed list, so a round trip loses leaves that were out of reach and
	 * stores the recomputed distances.
	 */
	public static final Codec<FeatureTemplate> CODEC = BlockInfo.CODEC.listOf().xmap(FeatureTemplate::new, template -> template.blocks);
	public static final PasteType CHECKED = template -> template.paste(true);
	public static final PasteType UNCHECKED = template -> template.paste(false);

	private final List<BlockInfo> blocks = new ArrayList<>();
	/**
	 * Lowest Y of the kept blocks, or 0 for an empty template; apply finds the bottom layer and
	 * the base logs by it.
	 */
	private final int baseY;

	public FeatureTemplate(List<BlockInfo> blocks) {
		Map<BlockPos, Integer> distance = new HashMap<>();
		ArrayDeque<BlockPos> open = new ArrayDeque<>();
		Map<BlockPos, BlockState> leaves = new HashMap<>();
		// Any state with a distance property counts as a leaf; every other block, not only logs,
		// starts the search at distance 0.
		for (BlockInfo info : blocks) {
			if (info.state().hasProperty(BlockStateProperties.DISTANCE)) {
				leaves.put(info.pos(), info.state());
			} else {
				this.blocks.add(info);
				distance.put(info.pos(), 0);
				open.add(info.pos());
			}
		}
		// Breadth-first over the six neighbours, so each leaf gets its shortest step count to a
		// non-leaf block: a leaf two steps from the trunk gets 2, and one seven steps away is
		// never reached and is dropped.
		while (!open.isEmpty()) {
			BlockPos pos = open.poll();
			int next = distance.get(pos) + 1;
			for (Direction direction : Direction.values()) {
				BlockPos side = pos.relative(direction);
				if (next <= 6 && leaves.containsKey(side) && !distance.containsKey(side)) {
					distance.put(side, next);
					open.add(side);
					// Persistent is cleared here; apply sets it again only when the paste config
					// asks for persistent leaves.
					this.blocks.add(new BlockInfo(side, leaves.get(side).setValue(BlockStateProperties.DISTANCE, next).setValue(BlockStateProperties.PERSISTENT, false)));
				}
			}
		}
		this.baseY = this.blocks.stream().mapToInt(info -> info.pos().getY()).min().orElse(0);
	}

	/**
	 * Mirrors first, then rotates about the template origin and keeps Y: for example, (2, 0, 1)
	 * turned clockwise 90 becomes (-1, 0, 2).
	 */
	private static BlockPos transform(BlockPos pos, Mirror mirror, Rotation rotation) {
		int x = mirror == Mirror.FRONT_BACK ? -pos.getX() : pos.getX();
		int z = mirror == Mirror.LEFT_RIGHT ? -pos.getZ() : pos.getZ();
		return switch (rotation) {
			case CLOCKWISE_90 -> new BlockPos(-z, pos.getY(), x);
			case CLOCKWISE_180 -> new BlockPos(-x, pos.getY(), -z);
			case COUNTERCLOCKWISE_90 -> new BlockPos(z, pos.getY(), -x);
			default -> new BlockPos(x, pos.getY(), z);
		};
	}

	private Paste paste(boolean checked) {
		return new Paste() {
			@Override
			public <T> boolean apply(LevelAccessor level, T context, BlockPos origin, Mirror mirror, Rotation rotation, TemplatePlacement<T> placement, PasteConfig config) {
				return FeatureTemplate.this.apply(level, context, origin, mirror, rotation, placement, config, checked);
			}
		};
	}

	/**
	 * The first pass maps every block into the level and may refuse, and only the second pass
	 * writes, so a refused paste changes nothing.
	 */
	private <T> boolean apply(LevelAccessor level, T context, BlockPos origin, Mirror mirror, Rotation rotation, TemplatePlacement<T> placement, PasteConfig config, boolean checked) {
		if (!placement.canPlaceAt(level, origin, context)) {
			return false;
		}
		// turned about its base: the bottom layer covers the same columns' corner as before
		BlockPos corner = null;
		BlockPos turned = null;
		for (BlockInfo info : this.blocks) {
			if (info.pos().getY() == this.baseY) {
				BlockPos pos = transform(info.pos(), mirror, rotation);
				corner = corner == null ? info.pos() : new BlockPos(Math.min(corner.getX(), info.pos().getX()), 0, Math.min(corner.getZ(), info.pos().getZ()));
				turned = turned == null ? pos : new BlockPos(Math.min(turned.getX(), pos.getX()), 0, Math.min(turned.getZ(), pos.getZ()));
			}
		}
		// Example: bottom blocks at (0,0,0) and (1,0,0) turned 180 land at (0,0,0) and (-1,0,0);
		// corner (0,0) minus turned (-1,0) gives shift (1,0,0), which puts them back on columns 0
		// and 1.
		BlockPos shift = corner == null ? BlockPos.ZERO : new BlockPos(corner.getX() - turned.getX(), 0, corner.getZ() - turned.getZ());
		List<BlockInfo> world = new ArrayList<>();
		for (BlockInfo info : this.blocks) {
			BlockPos pos = origin.offset(transform(info.pos(), mirror, rotation)).offset(shift);
			boolean outside = pos.getY() < level.getMinY() || pos.getY() >= level.getMinY() + level.getHeight();
			boolean log = !info.state().hasProperty(BlockStateProperties.DISTANCE);
			// Bounds are checked for every block, but the replace check covers only non-leaf
			// blocks, only in checked mode, and tests the level as it was before this paste.
			if (config.checkBounds() && outside || checked && log && !config.replaceSolid() && !placement.canReplaceAt(level, pos)) {
				return false;
			}
			world.add(new BlockInfo(pos, info.state()));
		}
		int flags = config.updateNeighbours() ? Block.UPDATE_ALL : Block.UPDATE_CLIENTS;
		for (BlockInfo info : world) {
			BlockState state = config.persistentLeaves() && info.state().hasProperty(BlockStateProperties.PERSISTENT) ? info.state().setValue(BlockStateProperties.PERSISTENT, true) : info.state();
			// This check sees the level as already written; under tree placement a leaf never
			// overwrites a log of this paste, because non-leaf blocks come first in the list.
			// Skipped blocks are not reported to placed.
			if (!config.replaceSolid() && !placement.canReplaceAt(level, info.pos())) {
				continue;
			}
			level.setBlock(info.pos(), state, flags);
			placement.placed(context, info.pos(), state);
			// These are the bottom-layer logs: the shift has Y 0 and transform keeps Y, so their
			// level Y is origin Y plus baseY.
			if (state.is(BlockTags.LOGS) && info.pos().getY() == origin.getY() + this.baseY) {
				BlockPos.MutableBlockPos below = info.pos().mutable();
				// Each step moves one block down before testing: with baseDepth 3, a log at 64,
				// air at 63 and 62 and dirt at 61, it fills 63 and 62 and stops. replaceSolid is
				// ignored here, and placed never sees these logs.
				for (int i = 0; i < config.baseDepth() && !level.getBlockState(below.move(Direction.DOWN)).is(BlockTags.DIRT) && placement.canReplaceAt(level, below); i++) {
					level.setBlock(below, state, flags);
				}
			}
		}
		// Returns true even when the second pass skipped blocks.
		return true;
	}
}
