/*
 * Runs world-generation self-tests on a live server and also builds report lines for the
 * overworld. `run` calls each test in a fixed order, and each test hands a description and a pass
 * flag to the caller's consumer. Tests that depend on the preset first make sure the overworld's
 * random state is an `RTFRandomState` with a preset, and return without reporting anything
 * otherwise. The public helpers (`countDungeons`, `weather`, `heights`, `extremes`,
 * `surfaceBiome`) return or log their results instead. The block tests load chunks through `full`,
 * which generates missing chunks, so their cost depends on how much of the world already exists.
 */
package telrero.reterraforged.server;

import com.google.gson.JsonObject;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.RegistryLayer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

import telrero.reterraforged.RTFCommon;
import telrero.reterraforged.data.worldgen.PresetExport;
import telrero.reterraforged.data.worldgen.preset.settings.Preset;
import telrero.reterraforged.data.worldgen.preset.settings.Presets;
import telrero.reterraforged.data.worldgen.preset.settings.WorldSettings;
import telrero.reterraforged.world.worldgen.GeneratorContext;
import telrero.reterraforged.world.worldgen.RTFRandomState;
import telrero.reterraforged.world.worldgen.cell.Cell;
import telrero.reterraforged.world.worldgen.cell.biome.type.BiomeType;
import telrero.reterraforged.world.worldgen.cell.heightmap.WorldLookup;
import telrero.reterraforged.world.worldgen.densityfunction.tile.Tile;

/**
 * Self-test checks run against a server's generated world - its dimensions,
 * its preset and its biomes.
 */
public final class RTFWorldChecks {
	/**
	 * No instances: every member is static.
	 */
	private RTFWorldChecks() {
	}

	// The square of overworld chunks the block checks sample, from this chunk coordinate...
	static final int AREA_MIN = 20;

	// ...to this one.
	static final int AREA_MAX = 28;

	/**
	 * Asks for FULL status with the load flag set, so a chunk not yet generated is generated here.
	 * Callers pass chunk coordinates, not block coordinates.
	 */
	private static ChunkAccess full(ServerLevel level, int cx, int cz) {
		return level.getChunk(cx, cz, ChunkStatus.FULL, true);
	}

	private static int minY(ServerLevel level) {
		return level.dimensionType().minY();
	}

	/**
	 * Inclusive top block: with minY -64 and height 384 this gives -64 + 384 - 1 = 319.
	 */
	private static int maxY(ServerLevel level) {
		return level.dimensionType().minY() + level.dimensionType().height() - 1;
	}

	// Blocks only the overworld's generation places.
	private static boolean overworldOnly(BlockState state) {
		// Used only by `farDimension`: any of these states sampled in the nether or end counts as
		// foreign, so adding a block here makes its every appearance there a failure.
		return state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.DIRT) || state.is(Blocks.STONE)
			|| state.is(Blocks.DEEPSLATE) || state.is(Blocks.WATER) || state.is(Blocks.SAND)
			|| state.is(Blocks.OAK_LOG) || state.is(Blocks.SPRUCE_LOG) || state.is(Blocks.BIRCH_LOG)
			|| state.is(Blocks.OAK_LEAVES) || state.is(Blocks.SPRUCE_LEAVES) || state.is(Blocks.SNOW);
	}

	/**
	 * Walks square rings outward in 64-block steps and returns the first ring point whose centre
	 * column is dry land in the wanted biome and which gets at least 6 of 9 votes. It works from
	 * generator base heights and uncached noise biomes, so no chunks are generated. It returns
	 * null when no point out to `maxDist` qualifies.
	 */
	public static Pair<BlockPos, Holder<Biome>> surfaceBiome(ServerLevel level, ResourceKey<Biome> biome, int maxDist) {
		ChunkGenerator generator = level.getChunkSource().getGenerator();
		RandomState random = level.getChunkSource().randomState();
		// For example, maxDist 200 gives rings 0, 64, 128 and 192, and ring 0 is the single point
		// at the origin.
		for(int ring = 0; ring <= maxDist; ring += 64) {
			for(int x = -ring; x <= ring; x += 64) {
				for(int z = -ring; z <= ring; z += 64) {
					// Keeps only the ring's border, so inner points are not tested again. Ring 64
					// keeps 16 of its 25 grid points.
					if(Math.max(Math.abs(x), Math.abs(z)) != ring) {
						continue;
					}
					Holder<Biome> found = null;
					int foundY = 0;
					int votes = 0;
					// i % 3 - 1 and i / 3 - 1 run over -1, 0 and 1, giving a 3×3 grid with
					// 24-block spacing. i = 4 is the centre (0, 0), which comes after four of the
					// outer points have already voted.
					for(int i = 0; i < 9; i++) {
						int px = x + (i % 3 - 1) * 24;
						int pz = z + (i / 3 - 1) * 24;
						int y = generator.getBaseHeight(px, pz, Heightmap.Types.WORLD_SURFACE_WG, level, random);
						// Noise biomes are addressed in quarter coordinates, hence the shifts by
						// 2.
						Holder<Biome> b = level.getUncachedNoiseBiome(px >> 2, y >> 2, pz >> 2);
						// An ocean-floor height equal to the world-surface height means there is
						// no water above the ground, so a vote needs dry land as well as the
						// biome.
						boolean vote = generator.getBaseHeight(px, pz, Heightmap.Types.OCEAN_FLOOR_WG, level, random) == y && b.is(biome);
						// The centre decides: if it fails, the break leaves `found` null and the
						// candidate is dropped without sampling the rest.
						if(i == 4) {
							if(!vote) {
								break;
							}
							found = b;
							foundY = y;
						}
						if(vote) {
							votes++;
						}
					}
					// A non-null `found` means the centre voted. The returned position is the
					// centre's x and z at its surface height.
					if(found != null && votes >= 6) {
						return Pair.of(new BlockPos(x, foundY, z), found);
					}
				}
			}
		}
		return null;
	}

	/**
	 * The nether is checked 5000 blocks out with bedrock, and the end 6000 blocks out without. A
	 * dimension the server lacks comes back null and is skipped inside `farDimension`.
	 */
	static void run(MinecraftServer server, BiConsumer<String, Boolean> check) {
		ServerLevel overworld = server.overworld();
		farDimension(server.getLevel(Level.NETHER), "nether", 5000, true, check);
		farDimension(server.getLevel(Level.END), "end", 6000, false, check);
		dungeons(overworld, check);
		mobs(overworld, check);
		legacyPreset(check);
		reexport(server, check);
		strata(overworld, check);
		snowLine(overworld, check);
		deepslate(overworld, check);
		swampTrees(overworld, check);
		warmRainforestOceans(overworld, check);
		farColumns(overworld, check);
	}

	/**
	 * Columns past 2^24 blocks: with generation version 1 a column between two
	 * differing neighbours lies between their heights, with version 0 it repeats
	 * one of them. Columns nearer in must be unchanged, and with version 1 a
	 * zoomed tile far out must have the lookup's heights.
	 */
	private static void farColumns(ServerLevel overworld, BiConsumer<String, Boolean> check) {
		if(!(overworld.getChunkSource().randomState() instanceof RTFRandomState rtf) || rtf.preset() == null || rtf.generatorContext() == null) {
			return;
		}
		GeneratorContext ctx = rtf.generatorContext();
		WorldLookup lookup = ctx.lookup;
		// This selects which of the two expectations below the column test applies: version 1 or
		// version 0.
		boolean fixed = rtf.preset().world().properties.fixes(1);

		// Three columns in a row, along x and along z by turns.
		Cell a = new Cell();
		Cell b = new Cell();
		Cell c = new Cell();
		// `columns` counts triples whose outer heights differ, `relieved` those whose middle lies
		// strictly between the outer two, and `shared` those whose middle equals an outer one.
		int columns = 0, relieved = 0, shared = 0;
		for(int i = 0; i < 192; i++) {
			// `base` runs from 20,000,000 to 20,199,786 (i = 191), all beyond 2^24 = 16,777,216.
			// `off` runs up to 191 × 734 = 140,194 on the other axis.
			int base = 20_000_000 + i * 1046;
			int off = i * 734;
			// Even i steps along x: i = 0 samples (20,000,000, 0), (20,000,001, 0) and
			// (20,000,002, 0). Odd i steps along z: i = 1 samples x 734 at z 20,001,046 to
			// 20,001,048.
			boolean down = (i & 1) == 1;
			int x = down ? off : base;
			int z = down ? base : off;
			int dx = down ? 0 : 1;
			int dz = down ? 1 : 0;
			lookup.applyCell(a.reset(), x, z, false);
			lookup.applyCell(b.reset(), x + dx, z + dz, false);
			lookup.applyCell(c.reset(), x + 2 * dx, z + 2 * dz, false);
			// Triples whose outer heights are equal cannot tell the two behaviours apart, so they
			// are left out of every count.
			if(a.height != c.height) {
				columns++;
				if(Math.min(a.height, c.height) < b.height && b.height < Math.max(a.height, c.height)) {
					relieved++;
				}
				if(b.height == a.height || b.height == c.height) {
					shared++;
				}
			}
		}
		String verdict = "the columns past 2^24 blocks (generation version " + (fixed ? "1" : "0") + ")";
		// Passes only with at least 20 usable triples. Version 1 then needs 95% between their
		// neighbours, and version 0 needs every middle to equal a neighbour.
		check.accept(verdict + ": of " + columns + " odd columns " + relieved + " between their neighbours, "
			+ shared + " a neighbour's", columns >= 20 && (fixed ? relieved >= columns * 0.95 : shared == columns));

		// Nearer in, the lookup must match the generator's heightmap to the last bit.
		int matched = 0, points = 0;
		// x runs 16,777,152, 16,777,159 … 16,777,215: ten points, all below 2^24.
		for(int x = (1 << 24) - 64; x <= (1 << 24); x += 7) {
			// Varies z with the low bits of x. For example, x = 16,777,152 has x & 15 = 0, giving
			// z = -16,777,216.
			int z = -(1 << 24) + 3 * (x & 15);
			lookup.applyCell(a.reset(), x, z, false);
			ctx.generator.getHeightmap().apply(b.reset(), x, z, false);
			points++;
			// Compares bit patterns, so the values must be identical: 0.0 and -0.0 differ here
			// although == would call them equal.
			if(Float.floatToIntBits(a.height) == Float.floatToIntBits(b.height)) {
				matched++;
			}
		}
		check.accept("the columns nearer than 2^24 blocks are as before (" + matched + "/" + points + ")", matched == points);

		// Under version 0 the far-tile test is not run and nothing more is reported.
		if(!fixed) {
			return;
		}

		// A zoomed tile far out must have the heights the lookup gives.
		int tilesMatched = 0, tilePoints = 0;
		// Any failure, including the 120-second wait running out, is logged. It leaves
		// `tilePoints` at zero, which fails the check below.
		try {
			float tx = 2.0000512E07F, tz = -2.0000512E07F;
			Tile tile =
				ctx.generator.generateZoomed(tx, tz, 1.0F, false).get(120, TimeUnit.SECONDS);
			// The tile's block origin is its centre less half its block size, truncated by the int
			// cast. Adding it to the chunk's block coordinates gives the world positions looked up
			// below.
			int ox = (int)(tx - tile.getBlockSize().size() / 2.0F), oz = (int)(tz - tile.getBlockSize().size() / 2.0F);
			// Takes the chunk in the middle of the tile in both directions.
			int mid = tile.getChunksSize().total() / 2;
			Tile.Chunk chunk = tile.getChunkWriter(mid, mid);
			for(int dz = 0; dz < 16; dz++) {
				for(int dx = 0; dx < 16; dx++) {
					lookup.applyCell(a.reset(), chunk.getBlockX() + dx + ox, chunk.getBlockZ() + dz + oz, false);
					tilePoints++;
					if(Float.floatToIntBits(a.height) == Float.floatToIntBits(chunk.getCell(dx, dz).height)) {
						tilesMatched++;
					}
				}
			}
		} catch(Exception e) {
			RTFCommon.LOGGER.warn("[RTF selftest] far tile", e);
		}
		// Requires `tilePoints` > 0, so a tile that could not be built counts as a failure rather
		// than a vacuous pass.
		check.accept("a tile past 2^24 blocks has the lookup's heights (" + tilesMatched + "/" + tilePoints + ")",
			tilePoints > 0 && tilesMatched == tilePoints);
	}

	/**
	 * With the preset's warm rainforest oceans on, the sea of the rainforest
	 * regions must be warm ocean.
	 */
	private static void warmRainforestOceans(ServerLevel overworld, BiConsumer<String, Boolean> check) {
		if(!(overworld.getChunkSource().randomState() instanceof RTFRandomState rtf) || rtf.preset() == null || rtf.generatorContext() == null) {
			return;
		}
		// With the setting off, no check is reported at all.
		if(!rtf.preset().climate().warmRainforestOceans) {
			return;
		}
		WorldLookup lookup = rtf.generatorContext().lookup;
		int seaLevel = overworld.getSeaLevel();
		int sea = 0, warm = 0;
		int rainforest = 0, ocean = 0;
		Map<String, Integer> others = new TreeMap<>();
		// A 129 × 129 grid with 256-block spacing, 16,641 points in all.
		for(int x = -16_384; x <= 16_384; x += 256) {
			for(int z = -16_384; z <= 16_384; z += 256) {
				Cell cell = new Cell();
				lookup.applyCell(cell, x, z, true);
				boolean deep = cell.terrain.isDeepOcean() || cell.terrain.isShallowOcean();
				boolean tropical = cell.biome == BiomeType.TROPICAL_RAINFOREST;

				if(deep) sea++;
				if(tropical) rainforest++;
				if(tropical && deep) {
					ocean++;
					// The biome is taken 8 blocks below sea level, so the sample is in the water.
					Holder<Biome> biome = overworld.getUncachedNoiseBiome(x >> 2, (seaLevel - 8) >> 2, z >> 2);
					if(biome.is(Biomes.WARM_OCEAN)) {
						warm++;
					} else {
						// Keeps counts of the other biomes found there by name. The `TreeMap`
						// keeps them sorted in the message.
						others.merge(biome.getRegisteredName(), 1, Integer::sum);
					}
				}
			}
		}
		// Fewer than 10 rainforest sea points is treated as too few to judge and passes. Otherwise
		// at least 90% must be warm ocean.
		check.accept("the sea of the rainforest regions is warm ocean (" + warm + "/" + ocean
			+ (others.isEmpty() ? "" : ", else " + others) + "; " + rainforest + " rainforest and " + sea + " sea points)",
			ocean < 10 || warm >= ocean * 0.9);
	}

	/**
	 * Swamp trees must be spread over their chunks rather than gathered on the
	 * chunks' corners.
	 */
	private static void swampTrees(ServerLevel overworld, BiConsumer<String, Boolean> check) {
		if(!(overworld.getChunkSource().randomState() instanceof RTFRandomState rtf) || rtf.preset() == null
			|| !rtf.preset().miscellaneous().customBiomeFeatures) {
			return;
		}
		// Searches in 3D for a swamp within 6400 blocks of a point 8192 blocks east of spawn at
		// sea level, stepping 32 blocks horizontally and 64 vertically.
		Pair<BlockPos, Holder<Biome>> swamp = overworld.findClosestBiome3d(
			biome -> biome.is(Biomes.SWAMP),
			overworld.getRespawnData().pos().offset(8192, 0, 0).atY(overworld.getSeaLevel()), 6400, 32, 64);
		// With no swamp in range, no check is reported.
		if(swamp == null) {
			return;
		}
		int cx = swamp.getFirst().getX() >> 4, cz = swamp.getFirst().getZ() >> 4;
		int logs = 0, cornerLogs = 0;
		Set<Integer> columns = new HashSet<>();
		// A 9 × 9 square of chunks, 81 in all, around the swamp's chunk.
		for(int dx = -4; dx <= 4; dx++) {
			for(int dz = -4; dz <= 4; dz++) {
				ChunkAccess chunk = full(overworld, cx + dx, cz + dz);
				for(int x = 0; x < 16; x++) {
					for(int z = 0; z < 16; z++) {
						int floor = chunk.getHeight(Heightmap.Types.OCEAN_FLOOR, x, z);
						// Scans 24 blocks down from the ocean-floor heightmap for each column.
						for(int y = floor; y > floor - 24; y--) {
							BlockPos pos = new BlockPos((cx + dx) * 16 + x, y, (cz + dz) * 16 + z);
							if(chunk.getBlockState(pos).is(BlockTags.LOGS)) {
								// The foot of a trunk: a log standing on solid ground rather than on another log
								BlockState below = chunk.getBlockState(pos.below());
								// The block below must not be a log or air, and must hold no fluid
								// unless the motion-blocking heightmap's predicate accepts it.
								if(!below.is(BlockTags.LOGS) && !below.isAir() && (below.getFluidState().isEmpty() || Heightmap.Types.MOTION_BLOCKING.isOpaque().test(below))) {
									// The first trunk foot found in a column ends that column. If
									// it is outside a swamp it is not counted.
									if(!overworld.getBiome(pos).is(Biomes.SWAMP)) break;
									logs++;
									// The key x * 16 + z ranges over 0..255 and ignores the chunk,
									// so trunks at the same spot in different chunks add up to one
									// place.
									columns.add(x * 16 + z);
									// The corner is in-chunk (0, 0).
									if(x == 0 && z == 0) cornerLogs++;
									break;
								}
							}
						}
					}
				}
			}
		}
		// Fewer than 5 trunks passes as too few to judge. For example, 20 trunks at 9 places with
		// 9 on the corner pass, since 9 ≥ 8 and 18 < 20.
		check.accept("swamp trees are spread over their chunks (" + logs + " trunks at " + columns.size() + " places in the chunk, "
			+ cornerLogs + " on its corner; swamp at " + swamp.getFirst().getX() + " " + swamp.getFirst().getZ() + ")", logs < 5 || (columns.size() >= 8 && cornerLogs * 2 < logs));
	}

	/**
	 * Deepslate must begin at the preset's deepslate level: below it the stone is
	 * deepslate, above it the rock is not.
	 */
	private static void deepslate(ServerLevel overworld, BiConsumer<String, Boolean> check) {
		// A deepslate level of 0 is taken as no deepslate level, and the check is skipped.
		if(!(overworld.getChunkSource().randomState() instanceof RTFRandomState rtf) || rtf.preset() == null
			|| rtf.preset().world().properties.deepslateLevel == 0) {
			return;
		}
		int level = rtf.preset().world().properties.deepslateLevel;
		int below = 0, belowDeep = 0;
		int above = 0, aboveDeep = 0;
		for(int cx = AREA_MIN; cx <= AREA_MAX; cx++) {
			for(int cz = AREA_MIN; cz <= AREA_MAX; cz++) {
				ChunkAccess chunk = full(overworld, cx, cz);
				// Every third column: 6 × 6 = 36 per chunk, so 2,916 over the 81 chunks.
				for(int x = 0; x < 16; x += 3) {
					for(int z = 0; z < 16; z += 3) {
						BlockState low = chunk.getBlockState(new BlockPos(cx * 16 + x, level - 4, cz * 16 + z));
						if(low.is(Blocks.STONE) || low.is(Blocks.DEEPSLATE)) {
							below++;
							if(low.is(Blocks.DEEPSLATE)) {
								belowDeep++;
							}
						}
						BlockState high = chunk.getBlockState(new BlockPos(cx * 16 + x, level + 12, cz * 16 + z));
						// Rock 12 above the level counts only where the ground reaches more than
						// 16 above it and the block is solid and holds no fluid.
						if(chunk.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, x, z) > level + 16 && !high.isAir() && high.getFluidState().isEmpty()) {
							above++;
							if(high.is(Blocks.DEEPSLATE)) {
								aboveDeep++;
							}
						}
					}
				}
			}
		}
		// For example, with level 8 the samples sit at y 4 and y 20. Each needs more than 50
		// samples, with at least 95% deepslate below and at most 5% above.
		check.accept("deepslate starts at the preset's level " + level + " (deepslate: " + belowDeep + "/" + below + " of the stone at y " + (level - 4) + ", "
			+ aboveDeep + "/" + above + " of the rock at y " + (level + 12) + ")",
			below > 50 && above > 50 && belowDeep >= below * 0.95 && aboveDeep <= above * 0.05);
	}

	/**
	 * Exports the default preset, then exports it again into the same file with
	 * erosion switched off, and reads the zip back: the erosion feature must be
	 * gone and the preset must say erosion is off.
	 */
	private static void reexport(MinecraftServer server, BiConsumer<String, Boolean> check) {
		Path zip = server.getServerDirectory().resolve("rtf-reexport-test.zip");
		boolean pass;
		String detail;
		try {
			RegistryAccess registries = server.registries().getAccessForLoading(RegistryLayer.DIMENSIONS);
			// Starts from a fresh file so that only the second export writes into an existing zip,
			// which is the case under test.
			Files.deleteIfExists(zip);
			PresetExport.toZip(Presets.makeDefault(), "Default", registries, zip);
			Preset noErosion = Presets.makeDefault();
			noErosion.miscellaneous().erosionDecorator = false;
			PresetExport.toZip(noErosion, "Default", registries, zip);

			// The zip file system is opened in try-with-resources, so it is closed before the file
			// is deleted.
			try(FileSystem fs = FileSystems.newFileSystem(zip)) {
				boolean feature = Files.exists(fs.getPath("data/reterraforged/worldgen/placed_feature/erode.json"));
				// Spaces are removed so that the JSON's formatting does not affect the match.
				boolean preset = Files.readString(fs.getPath("data/reterraforged/reterraforged/worldgen/preset/preset.json"))
					.replace(" ", "").contains("\"erosionDecorator\":false");
				pass = !feature && preset;
				detail = "erosion feature " + (feature ? "still there" : "gone") + ", preset says erosion " + (preset ? "off" : "on");
			}
			Files.deleteIfExists(zip);
		} catch(Throwable t) {
			pass = false;
			detail = t.toString();
		}
		check.accept("a preset exported again into the same file drops what its settings switched off (" + detail + ")", pass);
	}

	/**
	 * Above the snow line the ground must be under snow, as deep as the preset
	 * says.
	 */
	private static void snowLine(ServerLevel overworld, BiConsumer<String, Boolean> check) {
		if(!(overworld.getChunkSource().randomState() instanceof RTFRandomState rtf) || rtf.preset() == null
			|| !rtf.preset().miscellaneous().snowLine.enabled) {
			return;
		}
		RTFSnowLineTest.Result result = RTFSnowLineTest.sample(overworld, rtf.preset().miscellaneous().snowLine);
		// Needs at least 50 samples above the line and a share of at least 95.
		check.accept("above the snow line the ground is under snow (" + result.describe() + ")", result.above() >= 50 && result.share() >= 95);
		// The depth check is reported only when some depth points were sampled.
		if(result.depthChecked() > 0) {
			check.accept("the snow above the line is as deep as the preset says (" + result.describe() + ")", result.depthShare() >= 95);
		}
	}

	/**
	 * The strata must lay rock bands under the ground.
	 */
	private static void strata(ServerLevel overworld, BiConsumer<String, Boolean> check) {
		if(!(overworld.getChunkSource().randomState() instanceof RTFRandomState rtf) || rtf.preset() == null
			|| !rtf.preset().miscellaneous().strataDecorator) {
			return;
		}
		BlockPos spawn = overworld.getRespawnData().pos();
		// `+` binds tighter than `>>`, so this is ((x + 2000) >> 4) - 2. With spawn at 0, 0 the
		// sample starts at chunk 123, -2, with size 4.
		RTFStrataTest.Result result = RTFStrataTest.sample(overworld, (spawn.getX() + 2000 >> 4) - 2, (spawn.getZ() >> 4) - 2, 4);
		// Needs at least three kinds of rock and an average of two layers or more.
		check.accept("the strata lay rock bands under the ground (" + result.describe() + ")", result.rock().size() >= 3 && result.layers() >= 2.0);
	}

	/**
	 * Far out in a dimension the bedrock floor and roof must be whole, where the
	 * dimension has them, and none of the overworld's blocks may appear.
	 */
	static void farDimension(ServerLevel level, String name, int distance, boolean bedrock, BiConsumer<String, Boolean> check) {
		if(level == null) {
			return;
		}
		// 5000 >> 4 = 312, so the nether test reads chunks 312 and 313 on each axis, blocks 4992
		// to 5023.
		int chunk = distance >> 4;
		int floorHoles = 0, roofHoles = 0, foreign = 0, samples = 0;
		// The ceiling comes from the logical height, so the roof bedrock is looked for at the top
		// of the logical height, not at the top of the build height.
		int bottom = minY(level), ceiling = bottom + level.dimensionType().logicalHeight() - 1;
		for(int dx = 0; dx < 2; dx++) {
			for(int dz = 0; dz < 2; dz++) {
				ChunkAccess c = full(level, chunk + dx, chunk + dz);
				for(int x = 0; x < 16; x++) {
					for(int z = 0; z < 16; z++) {
						if(bedrock) {
							if(!c.getBlockState(new BlockPos(x, bottom, z)).is(Blocks.BEDROCK)) {
								floorHoles++;
							}
							if(!c.getBlockState(new BlockPos(x, ceiling, z)).is(Blocks.BEDROCK)) {
								roofHoles++;
							}
						}
						// Samples every second y up to the ceiling, capped by the dimension's top
						// block.
						for(int y = bottom; y <= Math.min(ceiling, maxY(level)); y += 2) {
							BlockState state = c.getBlockState(new BlockPos(x, y, z));
							if(!state.isAir()) {
								// Counts solid samples only, and only for the log line.
								samples++;
							}
							// The post-increment keeps counting every foreign block but logs only
							// the first three positions.
							if(overworldOnly(state) && foreign++ < 3) {
								RTFCommon.LOGGER.info("[RTF selftest] {}: {} at {}, {}, {}", name, state,
									(chunk + dx) * 16 + x, y, (chunk + dz) * 16 + z);
							}
						}
					}
				}
			}
		}
		RTFCommon.LOGGER.info("[RTF selftest] {} at {}, {}: {} solid samples, {} of the overworld's blocks, bedrock holes floor {} roof {}",
			name, distance, distance, samples, foreign, floorHoles, roofHoles);
		// The bedrock check is reported only for a dimension passed with bedrock set.
		if(bedrock) {
			check.accept(name + " bedrock is whole " + distance + " blocks out (holes: floor " + floorHoles + ", roof " + roofHoles + ")", floorHoles == 0 && roofHoles == 0);
		}
		check.accept(name + " has no overworld blocks " + distance + " blocks out (" + foreign + ")", foreign == 0);
	}

	/**
	 * Every biome the generator can place must keep vanilla's monster rooms,
	 * shallow and deep.
	 */
	static void dungeons(ServerLevel overworld, BiConsumer<String, Boolean> check) {
		List<String> lost = new ArrayList<>();
		for(Holder<Biome> biome : overworld.getChunkSource().getGenerator().getBiomeSource().possibleBiomes()) {
			// Flattens every generation step's feature list into registered names.
			List<String> features = biome.value().getGenerationSettings().features().stream()
				.flatMap(set -> set.stream()).map(Holder::getRegisteredName).toList();
			if(!features.contains("minecraft:monster_room") || !features.contains("minecraft:monster_room_deep")) {
				lost.add(biome.getRegisteredName());
			}
		}
		// Lists at most six names: for example, 10 lost biomes print the first six and "4 more".
		check.accept("every biome keeps vanilla's dungeons " + (lost.size() > 6 ? (lost.subList(0, 6) + " and " + (lost.size() - 6) + " more") : lost), lost.isEmpty());
	}

	/**
	 * Counts the spawners below the surface in a square of overworld chunks,
	 * and logs the count with the time it took.
	 */
	public static String countDungeons(MinecraftServer server, int chunks) {
		ServerLevel overworld = server.overworld();
		int count = 0;
		int bottom = minY(overworld), ceiling = maxY(overworld);
		long start = System.nanoTime();
		// Covers `chunks` × `chunks` from `AREA_MIN`. With 9 this is the same square the block
		// checks use, and 0 scans nothing.
		for(int cx = AREA_MIN; cx < AREA_MIN + chunks; cx++) {
			for(int cz = AREA_MIN; cz < AREA_MIN + chunks; cz++) {
				ChunkAccess c = full(overworld, cx, cz);
				for(int x = 0; x < 16; x++) {
					for(int z = 0; z < 16; z++) {
						int surface = c.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
						// Reads every block from the bottom up to the surface height, inclusive.
						for(int y = bottom; y <= Math.min(ceiling, surface); y++) {
							if(c.getBlockState(new BlockPos(x, y, z)).is(Blocks.SPAWNER)) {
								count++;
							}
						}
					}
				}
			}
		}
		// Integer division truncates to whole seconds: 2.9 s prints as 2.
		String result = "[RTF dungeons] " + count + " spawners in " + (chunks * chunks) + " chunks (" + (System.nanoTime() - start) / 1_000_000_000 + " s)";
		RTFCommon.LOGGER.info(result);
		return result;
	}

	/**
	 * A few vanilla biomes must keep their monsters and, but for the desert,
	 * their animals.
	 */
	static void mobs(ServerLevel overworld, BiConsumer<String, Boolean> check) {
		List<String> missing = new ArrayList<>();
		Registry<Biome> biomes = overworld.registryAccess().lookupOrThrow(Registries.BIOME);
		// All four biomes must have monsters. The desert is exempt from the animal check.
		for(ResourceKey<Biome> key : List.of(Biomes.PLAINS, Biomes.FOREST, Biomes.TAIGA, Biomes.DESERT)) {
			Biome biome = biomes.getOrThrow(key).value();
			if(biome.getMobSettings().getMobs(MobCategory.MONSTER).isEmpty()) {
				missing.add(key + " monsters");
			}
			if(key != Biomes.DESERT && biome.getMobSettings().getMobs(MobCategory.CREATURE).isEmpty()) {
				missing.add(key + " animals");
			}
		}
		check.accept("the preset's biomes keep their mobs " + missing, missing.isEmpty());
	}

	/**
	 * A preset saved by an older version must still load. This writes one from
	 * ours with the newer fields cut out and older settings put in, the way an
	 * older version would have written it, and reads it back: the missing fields
	 * must take their defaults and the old settings must be migrated.
	 */
	private static void legacyPreset(BiConsumer<String, Boolean> check) {
		boolean pass;
		String detail;
		try {
			// Starts from the default preset encoded to JSON, then edits it.
			JsonObject json = Preset.DIRECT_CODEC
				.encodeStart(JsonOps.INSTANCE, Presets.makeDefault()).getOrThrow().getAsJsonObject();
			// Whole sections an older version did not write.
			for(String later : List.of("surface", "caves", "island", "fakeWaterBiomes")) {
				json.remove(later);
			}
			// Adds `originalGeneration` as false to the misc section.
			json.getAsJsonObject("miscellaneous").addProperty("originalGeneration", false);
			// With `lavaLevel` missing, parsing must fill in -54, which the result test demands.
			json.getAsJsonObject("world").getAsJsonObject("properties").remove("lavaLevel");
			// Older settings that the current version migrates to its defaults.
			JsonObject misc = json.getAsJsonObject("miscellaneous");
			// With `settingsVersion` removed, the values written below are expected to come back
			// as the current settings listed in `upgraded`.
			misc.remove("settingsVersion");
			misc.addProperty("plainStoneErosion", true);
			misc.addProperty("mountainBiomeUsage", 0.4F);
			misc.addProperty("volcanoBiomeUsage", 0.4F);
			json.getAsJsonObject("rivers").remove("branchSizeFromMain");
			json.getAsJsonObject("rivers").getAsJsonObject("lakes").addProperty("maxStartDistance", 0.03F);
			json.getAsJsonObject("world").getAsJsonObject("controlPoints").addProperty("islandCoast", 0.1F);
			Preset old = Preset.DIRECT_CODEC
				.parse(JsonOps.INSTANCE, json).getOrThrow();
			WorldSettings.ControlPoints cp = old.world().controlPoints;
			// Each value must differ from what was written: `plainStoneErosion` comes back false
			// although true was written, mountain usage 1.0 instead of 0.4, volcano usage 0.0
			// instead of 0.4, and `islandCoast` 0.3 instead of 0.1.
			boolean upgraded = !old.miscellaneous().plainStoneErosion && old.miscellaneous().mountainBiomeUsage == 1.0F
				&& old.miscellaneous().volcanoBiomeUsage == 0.0F && old.rivers().branchSizeFromMain
				&& old.rivers().lakes.maxStartDistance == 0.0F && cp.islandCoast == 0.3F && cp.islandInland == 0.6F;
			// Passes only when the default lava level and every migrated value hold together.
			pass = old.world().properties.lavaLevel == -54 && upgraded;
			detail = "lavaLevel " + old.world().properties.lavaLevel + ", settings that did nothing " + (upgraded ? "migrated" : "NOT migrated");
		} catch(Throwable t) {
			pass = false;
			detail = t.toString();
		}
		check.accept("a preset saved by an older version loads with the defaults (" + detail + ")", pass);
	}

	/** Land heights from the generator's base heights, and the precipitation of the biomes there. */
	public static String weather(MinecraftServer server) {
		ServerLevel overworld = server.overworld();
		ChunkGenerator generator = overworld.getChunkSource().getGenerator();
		RandomState random = overworld.getChunkSource().randomState();
		int sea = generator.getSeaLevel();
		int samples = 0, wet = 0, snowing = 0;
		List<Integer> heights = new ArrayList<>();
		// A 129 × 129 grid with 64-block spacing, 16,641 points, of which only land above sea
		// level is kept.
		for(int x = -4096; x <= 4096; x += 64) {
			for(int z = -4096; z <= 4096; z += 64) {
				int y = generator.getBaseHeight(x, z, Heightmap.Types.OCEAN_FLOOR_WG, overworld, random);
				if(y <= sea) {
					continue;
				}
				samples++;
				heights.add(y);
				Biome biome = overworld.getUncachedNoiseBiome(x >> 2, y >> 2, z >> 2).value();
				// Only biomes that rain at sea level + 1 are counted as rainy.
				if(biome.getPrecipitationAt(new BlockPos(x, sea + 1, z), sea) != Biome.Precipitation.RAIN) {
					continue;
				}
				wet++;
				// A biome that rains at sea level may snow at the ground's height.
				if(biome.getPrecipitationAt(new BlockPos(x, y, z), sea) == Biome.Precipitation.SNOW) {
					snowing++;
				}
			}
		}
		heights.sort(null);
		// Takes indices from the sorted list: with 1000 samples the median is index 500 and the
		// 90% mark is index 900. With no land both are 0.
		int median = heights.isEmpty() ? 0 : heights.get(heights.size() / 2);
		int ninety = heights.isEmpty() ? 0 : heights.get(heights.size() * 9 / 10);
		// The percentage is guarded so that no rainy biome prints 0 instead of dividing by zero.
		return String.format("[RTF weather] land %d, ground y median %d, 90%% %d; rainy biomes %d, of them snowing at the ground's height %d (%.1f%%)",
			samples, median, ninety, wet, snowing, wet == 0 ? 0 : 100.0 * snowing / wet);
	}

	public static String heights(MinecraftServer server, String tag) {
		ServerLevel overworld = server.overworld();
		ChunkGenerator generator = overworld.getChunkSource().getGenerator();
		RandomState random = overworld.getChunkSource().randomState();
		List<String> lines = new ArrayList<>();
		// A header line, which the sample count at the end leaves out.
		lines.add("# seed " + overworld.getSeed());
		// The base height and its biome over a wide square.
		for(int x = -2048; x <= 2048; x += 128) {
			// A 33 × 33 grid with 128-block spacing gives 1,089 base lines.
			for(int z = -2048; z <= 2048; z += 128) {
				int y = generator.getBaseHeight(x, z, Heightmap.Types.OCEAN_FLOOR_WG, overworld, random);
				Holder<Biome> biome = overworld.getUncachedNoiseBiome(x >> 2, y >> 2, z >> 2);
				lines.add("base " + x + " " + z + " " + y + " " + biome.getRegisteredName());
			}
		}
		// And the generated ground itself, four columns a chunk.
		for(int cx = AREA_MIN; cx <= AREA_MAX; cx++) {
			for(int cz = AREA_MIN; cz <= AREA_MAX; cz++) {
				ChunkAccess chunk = full(overworld, cx, cz);
				// Four columns in each of the 81 chunks give 324 ground lines.
				for(int[] p : new int[][] { { 2, 2 }, { 13, 2 }, { 2, 13 }, { 13, 13 } }) {
					int y = chunk.getHeight(Heightmap.Types.WORLD_SURFACE, p[0], p[1]);
					// Walks down from the surface until it finds ground. A column with none ends
					// at the bottom y and records that.
					while(y > minY(overworld)) {
						BlockState state = chunk.getBlockState(new BlockPos(p[0], y, p[1]));
						// Air, fluids, leaves, logs and replaceable blocks are not ground.
						boolean land = !state.isAir() && state.getFluidState().isEmpty()
							&& !state.is(BlockTags.LEAVES) && !state.is(BlockTags.LOGS)
							&& !state.canBeReplaced();
						if(land) break;
						y--;
					}
					lines.add("ground " + (cx * 16 + p[0]) + " " + (cz * 16 + p[1]) + " " + y);
				}
			}
		}
		// An empty tag gives `rtf-heights.txt`, and any other tag gives `rtf-heights-<tag>.txt`.
		Path out = server.getServerDirectory().resolve("rtf-heights" + (tag.isEmpty() ? "" : "-" + tag) + ".txt").toAbsolutePath();
		try {
			// Overwrites an earlier file of the same name.
			Files.write(out, lines);
		} catch(IOException e) {
			return "[RTF heights] FAIL writing " + out + ": " + e;
		}
		// Subtracts the header line from the count.
		String result = "[RTF heights] " + (lines.size() - 1) + " samples in " + out;
		RTFCommon.LOGGER.info(result);
		return result;
	}

	/** Bedrock, lava, water and the world top in the 25 chunks around the origin. */
	public static String extremes(MinecraftServer server) {
		ServerLevel overworld = server.overworld();
		int sea = overworld.getChunkSource().getGenerator().getSeaLevel();
		int bedrockHoles = 0, lava = 0, water = 0, solidTops = 0, lavaTop = Integer.MIN_VALUE;
		// A 5 × 5 square of chunks, blocks -32 to 47 on each axis.
		for(int cx = -2; cx <= 2; cx++) {
			for(int cz = -2; cz <= 2; cz++) {
				ChunkAccess chunk = full(overworld, cx, cz);
				for(int x = 0; x < 16; x++) {
					for(int z = 0; z < 16; z++) {
						if(!chunk.getBlockState(new BlockPos(x, minY(overworld), z)).is(Blocks.BEDROCK)) {
							bedrockHoles++;
						}
						// Samples every fourth y, so the lava and water figures are sample counts,
						// not block counts.
						for(int y = minY(overworld); y <= maxY(overworld); y += 4) {
							BlockState state = chunk.getBlockState(new BlockPos(x, y, z));
							if(state.is(Blocks.LAVA)) {
								lava++;
								// `lavaTop` means something only when lava was found, and the
								// message prints "-" otherwise.
								lavaTop = Math.max(lavaTop, y);
							} else if(state.is(Blocks.WATER)) {
								water++;
							}
						}
						if(!chunk.getBlockState(new BlockPos(x, maxY(overworld), z)).isAir()) {
							solidTops++;
						}
					}
				}
			}
		}
		// Only bedrock holes decide PASS. The other figures are just reported.
		boolean ok = bedrockHoles == 0;
		String result = String.format("[RTF extremes] %s: sea level %d, bedrock holes %d, lava %d (highest y %s), water %d samples, blocks at the world top %d (25 chunks)",
			ok ? "PASS" : "FAIL", sea, bedrockHoles, lava, lava > 0 ? String.valueOf(lavaTop) : "-", water, solidTops);
		RTFCommon.LOGGER.info(result);
		return result;
	}
}
