/*
 * Stand-in for Minecraft's Structure: a kind of structure with the biomes it may start in and the
 * generation step it is placed in, started in the chunks its structure sets' placements pick, and
 * for a village the block of the street it lays. Written in data with its "biomes", "step" and
 * "street".
 */
package net.minecraft.world.level.levelgen.structure;

import java.util.List;
import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.QuartPos;
import net.minecraft.core.RegistryCodecs;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryFileCodec;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

public class Structure {
	public static final Codec<Structure> DIRECT_CODEC = RecordCodecBuilder.create(instance -> instance.group(
		RegistryCodecs.homogeneousList(Registries.BIOME).fieldOf("biomes").forGetter(Structure::biomes),
		GenerationStep.Decoration.CODEC.fieldOf("step").forGetter(Structure::step),
		BuiltInRegistries.BLOCK.byNameCodec().optionalFieldOf("street").forGetter(structure -> structure.street)
	).apply(instance, Structure::new));
	public static final Codec<Holder<Structure>> CODEC = RegistryFileCodec.create(Registries.STRUCTURE, DIRECT_CODEC);

	private final HolderSet<Biome> biomes;
	private final GenerationStep.Decoration step;
	private final Optional<Block> street;

	public Structure(HolderSet<Biome> biomes, GenerationStep.Decoration step, Optional<Block> street) {
		this.biomes = biomes;
		this.step = step;
		this.street = street;
	}

	public HolderSet<Biome> biomes() {
		return biomes;
	}

	public GenerationStep.Decoration step() {
		return step;
	}

	/**
	 * Its start in the chunk: one piece over the chunk, 16 blocks high from the ground (the terrain's
	 * surface at the chunk's middle), when the biome there is one of its biomes; else a start without
	 * pieces, which is not valid. A village's piece lays its street, a cross through the box's
	 * middle, on the top solid block of each column of it in the chunk being generated.
	 */
	public StructureStart generate(ChunkGenerator generator, RandomState randomState, ChunkPos pos, LevelHeightAccessor heights) {
		int x = pos.getMinBlockX() + 8;
		int z = pos.getMinBlockZ() + 8;
		int ground = generator.getBaseHeight(x, z, Heightmap.Types.WORLD_SURFACE_WG, heights, randomState);
		Holder<Biome> biome = generator.getBiomeSource().getNoiseBiome(QuartPos.fromBlock(x), QuartPos.fromBlock(ground), QuartPos.fromBlock(z), randomState.sampler());
		if (!biomes.contains(biome)) {
			return new StructureStart(List.of());
		}
		BoundingBox box = new BoundingBox(pos.getMinBlockX(), ground, pos.getMinBlockZ(), pos.getMinBlockX() + 15, ground + 15, pos.getMinBlockZ() + 15);
		return new StructureStart(List.of(new StructurePiece(box) {
			@Override
			public void postProcess(WorldGenLevel level, BoundingBox chunkBox) {
				street.ifPresent(block -> {
					for (int x = Math.max(box.minX(), chunkBox.minX()); x <= Math.min(box.maxX(), chunkBox.maxX()); x++) {
						for (int z = Math.max(box.minZ(), chunkBox.minZ()); z <= Math.min(box.maxZ(), chunkBox.maxZ()); z++) {
							if (x == box.getCenter().getX() || z == box.getCenter().getZ()) {
								level.setBlock(new BlockPos(x, level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, x, z) - 1, z), block.defaultBlockState(), Block.UPDATE_CLIENTS);
							}
						}
					}
				});
			}
		}));
	}
}
