/*
 * Stand-in for Minecraft's Structure: a kind of structure with the biomes it may start in and the
 * generation step it is placed in, started in the chunks its structure sets' placements pick.
 * Written in data with its "biomes" and "step".
 */
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.QuartPos;
import net.minecraft.core.RegistryCodecs;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryFileCodec;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

public class Structure {
	public static final Codec<Structure> DIRECT_CODEC = RecordCodecBuilder.create(instance -> instance.group(
		RegistryCodecs.homogeneousList(Registries.BIOME).fieldOf("biomes").forGetter(Structure::biomes),
		GenerationStep.Decoration.CODEC.fieldOf("step").forGetter(Structure::step)
	).apply(instance, Structure::new));
	public static final Codec<Holder<Structure>> CODEC = RegistryFileCodec.create(Registries.STRUCTURE, DIRECT_CODEC);

	private final HolderSet<Biome> biomes;
	private final GenerationStep.Decoration step;

	public Structure(HolderSet<Biome> biomes, GenerationStep.Decoration step) {
		this.biomes = biomes;
		this.step = step;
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
	 * pieces, which is not valid.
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
		}));
	}
}
