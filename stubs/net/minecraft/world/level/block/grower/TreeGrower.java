/*
 * Stand-in for Minecraft's TreeGrower: the trees a sapling grows, named by the keys of their
 * configured features: a mega tree from a 2 by 2 of the same sapling, else the single tree.
 */
package net.minecraft.world.level.block.grower;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

public final class TreeGrower {
	public static final TreeGrower OAK = new TreeGrower("oak", Optional.empty(), Optional.of(key("oak")));
	public static final TreeGrower BIRCH = new TreeGrower("birch", Optional.empty(), Optional.of(key("birch")));
	public static final TreeGrower SPRUCE = new TreeGrower("spruce", Optional.of(key("mega_spruce")), Optional.of(key("spruce")));
	public static final TreeGrower JUNGLE = new TreeGrower("jungle", Optional.of(key("mega_jungle_tree")), Optional.of(key("jungle_tree")));
	public static final TreeGrower ACACIA = new TreeGrower("acacia", Optional.empty(), Optional.of(key("acacia")));
	public static final TreeGrower DARK_OAK = new TreeGrower("dark_oak", Optional.of(key("dark_oak")), Optional.empty());
	public static final TreeGrower CHERRY = new TreeGrower("cherry", Optional.empty(), Optional.of(key("cherry")));

	private final String name;
	private final Optional<ResourceKey<ConfiguredFeature<?, ?>>> megaTree;
	private final Optional<ResourceKey<ConfiguredFeature<?, ?>>> tree;

	/**
	 * Holds one key of each size, while the game's TreeGrower also holds secondary keys picked by
	 * chance and bee-nest keys used near flowers; here the same key is always placed.
	 */
	public TreeGrower(String name, Optional<ResourceKey<ConfiguredFeature<?, ?>>> megaTree, Optional<ResourceKey<ConfiguredFeature<?, ?>>> tree) {
		this.name = name;
		this.megaTree = megaTree;
		this.tree = tree;
	}

	private static ResourceKey<ConfiguredFeature<?, ?>> key(String name) {
		return ResourceKey.create(Registries.CONFIGURED_FEATURE, Identifier.withDefaultNamespace(name));
	}

	/** Grows the tree of the sapling at pos in place of the saplings it takes; they stay when it fails. */
	public boolean growTree(ServerLevel level, ChunkGenerator generator, BlockPos pos, BlockState state, RandomSource random) {
		if (megaTree.isPresent()) {
			for (int dx = 0; dx >= -1; dx--) {
				for (int dz = 0; dz >= -1; dz--) {
					BlockPos corner = pos.offset(dx, 0, dz);
					if (sameSaplings(level, corner, state)) {
						return place(level, generator, corner, 2, random, megaTree.get());
					}
				}
			}
		}
		return tree.isPresent() && place(level, generator, pos, 1, random, tree.get());
	}

	private static boolean sameSaplings(ServerLevel level, BlockPos corner, BlockState state) {
		for (int dx = 0; dx < 2; dx++) {
			for (int dz = 0; dz < 2; dz++) {
				if (!level.getBlockState(corner.offset(dx, 0, dz)).is(state.getBlock())) {
					return false;
				}
			}
		}
		return true;
	}

	private static boolean place(ServerLevel level, ChunkGenerator generator, BlockPos corner, int size, RandomSource random, ResourceKey<ConfiguredFeature<?, ?>> key) {
		Optional<Holder.Reference<ConfiguredFeature<?, ?>>> feature = level.registryAccess().lookupOrThrow(Registries.CONFIGURED_FEATURE).get(key);
		if (feature.isEmpty()) {
			return false;
		}
		List<BlockPos> cells = new ArrayList<>();
		List<BlockState> saplings = new ArrayList<>();
		for (int dx = 0; dx < size; dx++) {
			for (int dz = 0; dz < size; dz++) {
				cells.add(corner.offset(dx, 0, dz));
				saplings.add(level.getBlockState(cells.getLast()));
				level.setBlock(cells.getLast(), Blocks.AIR.defaultBlockState(), 4);
			}
		}
		if (feature.get().value().place(level, generator, random, corner)) {
			return true;
		}
		for (int i = 0; i < cells.size(); i++) {
			level.setBlock(cells.get(i), saplings.get(i), 4);
		}
		return false;
	}

	@Override
	public String toString() {
		return name;
	}
}
