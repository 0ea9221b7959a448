/*
 * Registers an owner-only "rtf" command tree, present only when a system property is set, whose
 * subcommands each call one test, benchmark or export routine and send its one-line text back to
 * the sender. The selftest subcommand creates a fresh instance and runs a preset comparison, then
 * overworld, Nether and End generation checks, then the further world checks. Every assertion goes
 * through check, which counts it and records the names of failures in the instance's list; the
 * final report is built from that count and list. Many overworld checks first generate chunks
 * fully and then place blocks, grow saplings and paste templates in the live world east of spawn.
 * Whether each tree came from the mod is judged by the change in the static SaplingTrees.grown
 * counter before and after each batch.
 */
package telrero.reterraforged.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.JsonOps;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.IdentifierArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.RegistryLayer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.StructureTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.grower.TreeGrower;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.placement.PlacementContext;
import net.minecraft.world.level.levelgen.structure.BuiltinStructureSets;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;

import telrero.reterraforged.RTFCommon;
import telrero.reterraforged.data.worldgen.PresetExport;
import telrero.reterraforged.data.worldgen.preset.PresetConfiguredFeatures;
import telrero.reterraforged.data.worldgen.preset.PresetPlacedFeatures;
import telrero.reterraforged.data.worldgen.preset.PresetStrataNoise;
import telrero.reterraforged.data.worldgen.preset.PresetStructureSets;
import telrero.reterraforged.data.worldgen.preset.settings.Preset;
import telrero.reterraforged.data.worldgen.preset.settings.Presets;
import telrero.reterraforged.data.worldgen.preset.settings.StructureSettings;
import telrero.reterraforged.data.worldgen.preset.settings.WorldSettings;
import telrero.reterraforged.mixin.StructurePlacementAccessor;
import telrero.reterraforged.registries.RTFRegistries;
import telrero.reterraforged.server.stress.RTFEffectTest;
import telrero.reterraforged.server.stress.RTFStressTest;
import telrero.reterraforged.world.worldgen.RTFRandomState;
import telrero.reterraforged.world.worldgen.feature.placement.DensityFilter;
import telrero.reterraforged.world.worldgen.feature.template.SaplingTrees;
import telrero.reterraforged.world.worldgen.feature.template.TemplateFeature;
import telrero.reterraforged.world.worldgen.feature.template.decorator.TreeContext;
import telrero.reterraforged.world.worldgen.feature.template.paste.PasteConfig;
import telrero.reterraforged.world.worldgen.feature.template.paste.PasteType;
import telrero.reterraforged.world.worldgen.feature.template.placement.TemplatePlacement;
import telrero.reterraforged.world.worldgen.feature.template.placement.TemplatePlacements;
import telrero.reterraforged.world.worldgen.feature.template.template.BlockInfo;
import telrero.reterraforged.world.worldgen.feature.template.template.FeatureTemplate;
import telrero.reterraforged.world.worldgen.noise.module.Noise;

/**
 * Generation checks of the running world. Enabled with -Drtf.selftest, run with
 * /rtf selftest; the rtf command also carries the other test and export subcommands.
 */
public final class RTFSelfTest {
	/**
	 * Names of failed checks in the order they ran, plus one "exception: ..." entry for each group
	 * that threw. An empty list is what makes the report read PASS. A new instance is made for
	 * every selftest command, so nothing carries over from an earlier run.
	 */
	private final List<String> failed = new ArrayList<>();
	/**
	 * Incremented by every check call, passed or failed. Exceptions caught in run add to the
	 * failed list without touching this count.
	 */
	private int checks;

	/**
	 * Instances exist only inside the selftest executor, so the failed list and the counter always
	 * start empty.
	 */
	private RTFSelfTest() {}

	public static boolean enabled() {
		// Boolean.getBoolean is true only when the property's value equals "true", ignoring case.
		// Any other value, or no property at all, returns false and register adds nothing.
		return Boolean.getBoolean("rtf.selftest");
	}

	/**
	 * Each executor passes the running server to its routine and always returns 1, whatever the
	 * routine reported. A failure shows up only in the message text and in the log, never in the
	 * command's return value.
	 */
	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		// Without the property the whole rtf tree is missing, including the export and benchmark
		// subcommands, not just selftest.
		if (!enabled()) {
			return;
		}
		// The permission requirement sits on the root literal, so every subcommand below it needs
		// owner-level permission too.
		dispatcher.register(Commands.literal("rtf")
			.requires(Commands.hasPermission(Commands.LEVEL_OWNERS))
			.then(Commands.literal("selftest")
				.executes(ctx -> {
					// The whole self-test runs synchronously inside the command executor, so the
					// server thread is busy until every group has finished.
					String result = new RTFSelfTest().run(ctx.getSource().getServer());
					// The false argument keeps the result out of the broadcast to other operators;
					// only the sender receives it.
					ctx.getSource().sendSuccess(() -> Component.literal(result), false);
					return 1;
				})
			)
			.then(Commands.literal("previewmap")
				.then(Commands.argument("name", StringArgumentType.word())
					.then(Commands.argument("zoom", IntegerArgumentType.integer(1, 256))
						.then(Commands.argument("spec", StringArgumentType.greedyString())
							.executes(ctx -> {
								// The spec is a greedy string, so it must be the last argument and
								// takes the rest of the input, spaces included. Name is a single
								// word and zoom is limited to 1..256 by the argument type.
								String result = RTFPreviewMap.run(
									ctx.getSource().getServer(),
									StringArgumentType.getString(ctx, "name"),
									IntegerArgumentType.getInteger(ctx, "zoom"),
									StringArgumentType.getString(ctx, "spec")
								);
								ctx.getSource().sendSuccess(() -> Component.literal(result), false);
								return 1;
							})
						)
					)
				)
			)
			.then(Commands.literal("valleys")
				.then(Commands.argument("name", StringArgumentType.word())
					.then(Commands.argument("x", IntegerArgumentType.integer())
						.then(Commands.argument("z", IntegerArgumentType.integer())
							.then(Commands.argument("seed", LongArgumentType.longArg())
								.then(Commands.argument("spec", StringArgumentType.greedyString())
									.executes(ctx -> {
										// The arguments are taken in the order name, x, z, seed.
										// The greedy spec comes last and swallows the remainder of
										// the line.
										String result = RTFValleyTest.run(
											ctx.getSource().getServer(),
											StringArgumentType.getString(ctx, "name"),
											IntegerArgumentType.getInteger(ctx, "x"),
											IntegerArgumentType.getInteger(ctx, "z"),
											LongArgumentType.getLong(ctx, "seed"),
											StringArgumentType.getString(ctx, "spec")
										);
										ctx.getSource().sendSuccess(() -> Component.literal(result), false);
										return 1;
									})
								)
							)
						)
					)
				)
			)
			.then(Commands.literal("bench")
				.executes(ctx -> {
					// With no size given the benchmark uses 32; a typed size must be 1..128.
					String result = RTFBench.start(ctx.getSource().getServer(), 32);
					ctx.getSource().sendSuccess(() -> Component.literal(result), false);
					return 1;
				})
				.then(Commands.argument("size", IntegerArgumentType.integer(1, 128))
					.executes(ctx -> {
						// Size alone, with no starting chunk.
						String result = RTFBench.start(ctx.getSource().getServer(), IntegerArgumentType.getInteger(ctx, "size"));
						ctx.getSource().sendSuccess(() -> Component.literal(result), false);
						return 1;
					})
					.then(Commands.argument("chunkX", IntegerArgumentType.integer())
						.then(Commands.argument("chunkZ", IntegerArgumentType.integer())
							.executes(ctx -> {
								// The starting chunk coordinates are accepted only after a size,
								// and chunkX and chunkZ must be given together.
								String result = RTFBench.start(
									ctx.getSource().getServer(),
									IntegerArgumentType.getInteger(ctx, "size"),
									IntegerArgumentType.getInteger(ctx, "chunkX"),
									IntegerArgumentType.getInteger(ctx, "chunkZ")
								);
								ctx.getSource().sendSuccess(() -> Component.literal(result), false);
								return 1;
							})
						)
					)
				)
			)
			.then(Commands.literal("tilebench")
				.executes(ctx -> {
					// With no count given 60 tiles are used; a typed count must be 1..1000.
					String result = RTFTileBench.start(ctx.getSource().getServer(), 60);
					ctx.getSource().sendSuccess(() -> Component.literal(result), false);
					return 1;
				})
				.then(Commands.argument("tiles", IntegerArgumentType.integer(1, 1000))
					.executes(ctx -> {
						String result = RTFTileBench.start(ctx.getSource().getServer(), IntegerArgumentType.getInteger(ctx, "tiles"));
						ctx.getSource().sendSuccess(() -> Component.literal(result), false);
						return 1;
					})
				)
			)
			.then(Commands.literal("fault")
				.executes(ctx -> {
					// Plain fault runs the full fault test; the two literal children call chunk
					// instead, with false and true as the flag.
					String result = RTFFaultTest.run(ctx.getSource().getServer());
					ctx.getSource().sendSuccess(() -> Component.literal(result), false);
					return 1;
				})
				.then(Commands.literal("ticket")
					.executes(ctx -> {
						// The false flag selects this variant of the chunk test.
						String result = RTFFaultTest.chunk(ctx.getSource().getServer(), false);
						ctx.getSource().sendSuccess(() -> Component.literal(result), false);
						return 1;
					})
				)
				.then(Commands.literal("block")
					.executes(ctx -> {
						// Same routine as the sibling literal, with the flag set to true.
						String result = RTFFaultTest.chunk(ctx.getSource().getServer(), true);
						ctx.getSource().sendSuccess(() -> Component.literal(result), false);
						return 1;
					})
				)
			)
			.then(Commands.literal("tilecache")
				.executes(ctx -> {
					String result = RTFTileCacheTest.start(ctx.getSource().getServer());
					ctx.getSource().sendSuccess(() -> Component.literal(result), false);
					return 1;
				})
			)
			.then(Commands.literal("swamps")
				.executes(ctx -> {
					String result = RTFSwampTest.run(ctx.getSource().getServer());
					ctx.getSource().sendSuccess(() -> Component.literal(result), false);
					return 1;
				})
			)
			.then(Commands.literal("islands")
				.executes(ctx -> {
					String result = RTFIslandTest.run(ctx.getSource().getServer());
					ctx.getSource().sendSuccess(() -> Component.literal(result), false);
					return 1;
				})
			)
			.then(Commands.literal("coasts")
				.executes(ctx -> {
					String result = RTFCoastTest.run(ctx.getSource().getServer());
					ctx.getSource().sendSuccess(() -> Component.literal(result), false);
					return 1;
				})
			)
			.then(Commands.literal("streamsflow")
				.executes(ctx -> {
					String result = RTFStreamsFlowTest.start(ctx.getSource().getServer());
					ctx.getSource().sendSuccess(() -> Component.literal(result), false);
					return 1;
				})
			)
			.then(Commands.literal("structures")
				.executes(ctx -> {
					String result = RTFStructureTest.run(ctx.getSource().getServer());
					ctx.getSource().sendSuccess(() -> Component.literal(result), false);
					return 1;
				})
			)
			.then(Commands.literal("holes")
				.executes(ctx -> {
					// The default of 16 chunks sits inside the 4..64 range that the typed argument
					// allows.
					String result = RTFHoleTest.run(ctx.getSource().getServer(), 16);
					ctx.getSource().sendSuccess(() -> Component.literal(result), false);
					return 1;
				})
				.then(Commands.argument("chunks", IntegerArgumentType.integer(4, 64))
					.executes(ctx -> {
						String result = RTFHoleTest.run(ctx.getSource().getServer(), IntegerArgumentType.getInteger(ctx, "chunks"));
						ctx.getSource().sendSuccess(() -> Component.literal(result), false);
						return 1;
					})
				)
			)
			.then(Commands.literal("locate")
				.then(Commands.argument("structure and biome", StringArgumentType.greedyString())
					.executes(ctx -> {
						// The single greedy argument is trimmed and split on runs of whitespace,
						// so extra spaces do no harm. For example "  village  plains " becomes
						// ["village", "plains"]. Any other token count gets the usage text instead
						// of a run.
						String[] args = StringArgumentType.getString(ctx, "structure and biome").trim().split("\\s+");
						String result = args.length == 2
							? RTFLocateTest.run(ctx.getSource().getServer(), args[0], args[1])
							: "[RTF locate] FAIL usage: rtf locate <structure> <biome>";
						ctx.getSource().sendSuccess(() -> Component.literal(result), false);
						return 1;
					})
				)
			)
			.then(Commands.literal("floating")
				.executes(ctx -> {
					// Same default and range as holes: 16 chunks, or a typed value from 4 to 64.
					String result = RTFFloatingTest.run(ctx.getSource().getServer(), 16);
					ctx.getSource().sendSuccess(() -> Component.literal(result), false);
					return 1;
				})
				.then(Commands.argument("chunks", IntegerArgumentType.integer(4, 64))
					.executes(ctx -> {
						String result = RTFFloatingTest.run(ctx.getSource().getServer(), IntegerArgumentType.getInteger(ctx, "chunks"));
						ctx.getSource().sendSuccess(() -> Component.literal(result), false);
						return 1;
					})
				)
			)
			.then(Commands.literal("heights")
				.executes(ctx -> {
					// The empty string stands for "no name given" when the optional word is left
					// out.
					String result = RTFWorldChecks.heights(ctx.getSource().getServer(), "");
					ctx.getSource().sendSuccess(() -> Component.literal(result), false);
					return 1;
				})
				.then(Commands.argument("name", StringArgumentType.word())
					.executes(ctx -> {
						String result = RTFWorldChecks.heights(ctx.getSource().getServer(), StringArgumentType.getString(ctx, "name"));
						ctx.getSource().sendSuccess(() -> Component.literal(result), false);
						return 1;
					})
				)
			)
			.then(Commands.literal("fingerprint")
				.executes(ctx -> {
					// Called with the empty name when the optional word is omitted, as heights
					// does.
					String result = RTFFingerprint.run(ctx.getSource().getServer(), "");
					ctx.getSource().sendSuccess(() -> Component.literal(result), false);
					return 1;
				})
				.then(Commands.argument("name", StringArgumentType.word())
					.executes(ctx -> {
						String result = RTFFingerprint.run(ctx.getSource().getServer(), StringArgumentType.getString(ctx, "name"));
						ctx.getSource().sendSuccess(() -> Component.literal(result), false);
						return 1;
					})
				)
			)
			.then(Commands.literal("weather")
				.executes(ctx -> {
					String result = RTFWorldChecks.weather(ctx.getSource().getServer());
					ctx.getSource().sendSuccess(() -> Component.literal(result), false);
					return 1;
				})
			)
			.then(Commands.literal("extremes")
				.executes(ctx -> {
					String result = RTFWorldChecks.extremes(ctx.getSource().getServer());
					ctx.getSource().sendSuccess(() -> Component.literal(result), false);
					return 1;
				})
			)
			.then(Commands.literal("dungeons")
				.then(Commands.argument("chunks", IntegerArgumentType.integer(1, 64))
					.executes(ctx -> {
						// Dungeons has no default; a chunk count from 1 to 64 is required.
						String result = RTFWorldChecks.countDungeons(ctx.getSource().getServer(), IntegerArgumentType.getInteger(ctx, "chunks"));
						ctx.getSource().sendSuccess(() -> Component.literal(result), false);
						return 1;
					})
				)
			)
			.then(Commands.literal("biomemods")
				.executes(ctx -> {
					String result = RTFBiomeModTest.run(ctx.getSource().getServer());
					ctx.getSource().sendSuccess(() -> Component.literal(result), false);
					return 1;
				})
				.then(Commands.literal("probe")
					.executes(ctx -> {
						String result = RTFBiomeModTest.probe(ctx.getSource().getServer());
						ctx.getSource().sendSuccess(() -> Component.literal(result), false);
						return 1;
					})
				)
				.then(Commands.literal("match")
					.executes(ctx -> {
						String result = RTFBiomeModTest.match(ctx.getSource().getServer());
						ctx.getSource().sendSuccess(() -> Component.literal(result), false);
						return 1;
					})
				)
				.then(Commands.literal("dump")
					.executes(ctx -> {
						String result = RTFBiomeModTest.dump(ctx.getSource().getServer());
						ctx.getSource().sendSuccess(() -> Component.literal(result), false);
						return 1;
					})
				)
			)
			.then(Commands.literal("surfacemap")
				.then(Commands.argument("biome", IdentifierArgument.id())
					.executes(ctx -> {
						// The biome identifier is passed as its namespaced text form, and the
						// default area is 12 chunks.
						String result = RTFSurfaceMap.run(ctx.getSource().getServer(), IdentifierArgument.getId(ctx, "biome").toString(), 12);
						ctx.getSource().sendSuccess(() -> Component.literal(result), false);
						return 1;
					})
					.then(Commands.argument("chunks", IntegerArgumentType.integer(2, 64))
						.executes(ctx -> {
							// A typed chunk count from 2 to 64 replaces the default of 12.
							String result = RTFSurfaceMap.run(ctx.getSource().getServer(), IdentifierArgument.getId(ctx, "biome").toString(), IntegerArgumentType.getInteger(ctx, "chunks"));
							ctx.getSource().sendSuccess(() -> Component.literal(result), false);
							return 1;
						})
						.then(Commands.argument("x", IntegerArgumentType.integer())
							.then(Commands.argument("z", IntegerArgumentType.integer())
								.executes(ctx -> {
									// The optional x and z become a block position with y fixed at
									// 0, so only the horizontal place is given.
									String result = RTFSurfaceMap.run(
										ctx.getSource().getServer(),
										IdentifierArgument.getId(ctx, "biome").toString(),
										IntegerArgumentType.getInteger(ctx, "chunks"),
										new BlockPos(IntegerArgumentType.getInteger(ctx, "x"), 0, IntegerArgumentType.getInteger(ctx, "z"))
									);
									ctx.getSource().sendSuccess(() -> Component.literal(result), false);
									return 1;
								})
							)
						)
					)
				)
			)
			.then(Commands.literal("snowgrid")
				.then(Commands.argument("biome", IdentifierArgument.id())
					.executes(ctx -> {
						// Same argument shape as surfacemap without the coordinates: 12 chunks by
						// default, 2..64 when typed.
						String result = RTFSnowGridTest.run(ctx.getSource().getServer(), IdentifierArgument.getId(ctx, "biome").toString(), 12);
						ctx.getSource().sendSuccess(() -> Component.literal(result), false);
						return 1;
					})
					.then(Commands.argument("chunks", IntegerArgumentType.integer(2, 64))
						.executes(ctx -> {
							String result = RTFSnowGridTest.run(ctx.getSource().getServer(), IdentifierArgument.getId(ctx, "biome").toString(), IntegerArgumentType.getInteger(ctx, "chunks"));
							ctx.getSource().sendSuccess(() -> Component.literal(result), false);
							return 1;
						})
					)
				)
			)
			.then(Commands.literal("vegetation")
				.executes(ctx -> {
					// With no arguments the biome is null and 16 chunks are used. Giving a biome
					// also requires a chunk count.
					String result = RTFVegetationTest.run(ctx.getSource().getServer(), null, 16);
					ctx.getSource().sendSuccess(() -> Component.literal(result), false);
					return 1;
				})
				.then(Commands.argument("biome", IdentifierArgument.id())
					.then(Commands.argument("chunks", IntegerArgumentType.integer(2, 64))
						.executes(ctx -> {
							String result = RTFVegetationTest.run(ctx.getSource().getServer(), IdentifierArgument.getId(ctx, "biome").toString(), IntegerArgumentType.getInteger(ctx, "chunks"));
							ctx.getSource().sendSuccess(() -> Component.literal(result), false);
							return 1;
						})
					)
				)
			)
			.then(Commands.literal("strata")
				.executes(ctx -> {
					// A default of 8 chunks; a typed count may be 1..64.
					String result = RTFStrataTest.run(ctx.getSource().getServer(), 8);
					ctx.getSource().sendSuccess(() -> Component.literal(result), false);
					return 1;
				})
				.then(Commands.argument("chunks", IntegerArgumentType.integer(1, 64))
					.executes(ctx -> {
						String result = RTFStrataTest.run(ctx.getSource().getServer(), IntegerArgumentType.getInteger(ctx, "chunks"));
						ctx.getSource().sendSuccess(() -> Component.literal(result), false);
						return 1;
					})
				)
			)
			.then(Commands.literal("snowline")
				.executes(ctx -> {
					String result = RTFSnowLineTest.run(ctx.getSource().getServer());
					ctx.getSource().sendSuccess(() -> Component.literal(result), false);
					return 1;
				})
			)
			.then(Commands.literal("exportpreset")
				.executes(ctx -> {
					// Plain exportpreset writes the Default preset; adding text switches to the
					// stress-spec export.
					String result = exportPreset(ctx.getSource().getServer());
					ctx.getSource().sendSuccess(() -> Component.literal(result), false);
					return 1;
				})
				.then(Commands.argument("stress", StringArgumentType.greedyString())
					.executes(ctx -> {
						String result = exportStressPreset(ctx.getSource().getServer(), StringArgumentType.getString(ctx, "stress"));
						ctx.getSource().sendSuccess(() -> Component.literal(result), false);
						return 1;
					})
				)
			)
			.then(Commands.literal("stress")
				.executes(ctx -> {
					// Stress with no argument uses 40; a non-negative integer replaces it. The
					// abuse, effects and curves literals run their own routines instead.
					String result = RTFStressTest.run(ctx.getSource().getServer(), 40);
					ctx.getSource().sendSuccess(() -> Component.literal(result), false);
					return 1;
				})
				.then(Commands.literal("abuse")
					.executes(ctx -> {
						String result = RTFStressTest.runAbuse(ctx.getSource().getServer());
						ctx.getSource().sendSuccess(() -> Component.literal(result), false);
						return 1;
					})
				)
				.then(Commands.literal("effects")
					.executes(ctx -> {
						String result = RTFEffectTest.run(ctx.getSource().getServer());
						ctx.getSource().sendSuccess(() -> Component.literal(result), false);
						return 1;
					})
				)
				.then(Commands.literal("curves")
					.executes(ctx -> {
						String result = RTFEffectTest.runCurves(ctx.getSource().getServer());
						ctx.getSource().sendSuccess(() -> Component.literal(result), false);
						return 1;
					})
				)
				.then(Commands.argument("random", IntegerArgumentType.integer(0))
					.executes(ctx -> {
						String result = RTFStressTest.run(ctx.getSource().getServer(), IntegerArgumentType.getInteger(ctx, "random"));
						ctx.getSource().sendSuccess(() -> Component.literal(result), false);
						return 1;
					})
				)
			)
		);
	}

	/**
	 * Writes the Default preset as a datapack zip into the server directory.
	 */
	private static String exportPreset(MinecraftServer server) {
		// Both export commands resolve the same file name in the server directory, and the
		// absolute path is echoed back in the reply.
		Path out = server.getServerDirectory().resolve("reterraforged-preset.zip").toAbsolutePath();
		try {
			// The registries passed are those for loading the dimensions layer, that is, the
			// layers loaded before it, which the export builds against.
			PresetExport.toZip(
				Presets.makeDefault(),
				"Default",
				server.registries().getAccessForLoading(RegistryLayer.DIMENSIONS),
				out
			);
			return "[RTF] exported preset to " + out;
		} catch (Throwable t) {
			RTFCommon.LOGGER.error("[RTF] preset export failed", t);
			return "[RTF] preset export failed: " + t;
		}
	}

	/**
	 * Writes the preset built from a stress spec as a datapack zip into the server directory.
	 */
	private static String exportStressPreset(MinecraftServer server, String spec) {
		Path out = server.getServerDirectory().resolve("reterraforged-preset.zip").toAbsolutePath();
		try {
			PresetExport.toZip(
				RTFStressTest.makePreset(spec),
				"Stress " + spec,
				server.registries().getAccessForLoading(RegistryLayer.DIMENSIONS),
				out
			);
			return "[RTF] exported preset to " + out;
		} catch (Throwable t) {
			RTFCommon.LOGGER.error("[RTF] preset export failed", t);
			return "[RTF] preset export failed: " + t;
		}
	}

	/**
	 * The name usually carries the measured numbers, so the log line and the FAIL list show what
	 * was actually seen.
	 */
	private void check(String name, boolean ok) {
		this.checks++;
		if (!ok)
			this.failed.add(name);
		// Passes are logged too. "ok  " is padded with two spaces so it lines up with "FAIL" in
		// the log.
		RTFCommon.LOGGER.info("[RTF selftest] {} {}", ok ? "ok  " : "FAIL", name);
	}

	/**
	 * Fully generates the chunks around the spot, lays grass under a size x size patch and
	 * clears three blocks of air above it. Returns the ground position of the patch.
	 */
	private BlockPos saplingGround(ServerLevel level, int x, int z, int size) {
		// Chunks from one chunk before the patch to one chunk after its far edge are generated.
		// For example x = 100 and size = 2 gives 100 >> 4 = 6 and 102 >> 4 = 6, so cx runs from 5
		// to 7. The shift floors, so negative coordinates work the same way.
		for (int cx = (x >> 4) - 1; cx <= ((x + size) >> 4) + 1; cx++) {
			for (int cz = (z >> 4) - 1; cz <= ((z + size) >> 4) + 1; cz++)
				full(level, cx, cz);
		}
		// The heightmap gives the y just above the highest motion-blocking non-leaf block, so
		// ground is the first free block on top of the terrain.
		BlockPos ground = new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z);
		for (int dx = 0; dx < size; dx++) {
			for (int dz = 0; dz < size; dz++) {
				// Flag 3 both notifies neighbours and sends the change to clients. Each grass
				// block goes one below the patch, under where the sapling will stand.
				level.setBlock(ground.offset(dx, -1, dz), Blocks.GRASS_BLOCK.defaultBlockState(), 3);
				// Three blocks from ground level upward are cleared in each column of the patch,
				// so leftover plants or leaves there cannot block the sapling or its trunk.
				for (int dy = 0; dy < 3; dy++)
					level.setBlock(ground.offset(dx, dy, dz), Blocks.AIR.defaultBlockState(), 3);
			}
		}
		return ground;
	}

	private static ChunkAccess full(ServerLevel level, int cx, int cz) {
		// Asks for FULL status with create set to true, so the chunk is generated through every
		// stage, features included, before the call returns.
		return level.getChunk(cx, cz, ChunkStatus.FULL, true);
	}

	/**
	 * Order matters: the preset diff runs first and outside any try. The three dimension groups
	 * share one try, so an exception in the overworld skips the Nether and End checks. The world
	 * checks get their own try, so they still run after such an exception.
	 */
	private String run(MinecraftServer server) {
		// The diff list must be empty for this check to pass; its contents are put in the check's
		// name so they appear in the log.
		List<String> presetDiff = PresetDiffCheck.run();
		this.check("the differences of the built-in presets from Default are listed " + presetDiff, presetDiff.isEmpty());
		try {
			this.overworld(server.overworld());
			this.nether(server.getLevel(Level.NETHER));
			this.end(server.getLevel(Level.END));
		} catch (Throwable t) {
			// A check that throws counts as a failure.
			this.failed.add("exception: " + t);
			RTFCommon.LOGGER.error("[RTF selftest] exception", t);
		}
		try {
			RTFWorldChecks.run(server, this::check);
		} catch (Throwable t) {
			this.failed.add("exception: " + t);
			RTFCommon.LOGGER.error("[RTF selftest] exception", t);
		}
		// For example 3 failures out of 40 checks produce "[RTF selftest] FAIL 3/40: [...]",
		// followed by the failure names.
		String r = this.failed.isEmpty()
			? "[RTF selftest] PASS all " + this.checks
			: "[RTF selftest] FAIL " + this.failed.size() + "/" + this.checks + ": " + this.failed;
		RTFCommon.LOGGER.info(r);
		return r;
	}

	private void overworld(ServerLevel level) {
		// True only when the random state is the mod's type and it also carries a generator
		// context.
		boolean rtf = level.getChunkSource().randomState() instanceof RTFRandomState s && s.generatorContext() != null;
		this.check("overworld uses the ReTerraForged generator", rtf);
		this.check("the density sliders act in the overworld", DensityFilter.scalesIn(level.getChunkSource().randomState(), level.registryAccess()));
		// The forest's only tree feature must be the mod's.
		List<String> trees = level.registryAccess().lookupOrThrow(Registries.BIOME).getValue(Biomes.FOREST).getGenerationSettings().features()
			.stream()
			.flatMap(HolderSet::stream)
			.map(Holder::unwrapKey)
			.flatMap(Optional::stream)
			.map(key -> key.identifier().toString())
			.filter(id -> id.endsWith("trees") || id.contains("trees_"))
			.toList();
		// The filter keeps ids ending in "trees" or containing "trees_", for example
		// "minecraft:trees_birch_and_oak". The result must be exactly the one-element list, so an
		// extra tree feature, or no tree feature at all, fails.
		this.check("the forest grows ReTerraForged trees, not vanilla ones " + trees, trees.equals(List.of("reterraforged:forest_trees")));
		// The swamp surface comes from a biome modifier of the preset datapack; checked only
		// where the pack ships one.
		List<String> modifierFolders = new ArrayList<>();
		// Both loader folder names are searched for the mod's add_swamp_surface.json, matched by
		// namespace and by path suffix.
		for (String folder : List.of("neoforge/biome_modifier", "forge/biome_modifier")) {
			if (!level.getServer().getResourceManager().listResources(folder, id ->
				id.getNamespace().equals(RTFCommon.MOD_ID) && id.getPath().endsWith("/add_swamp_surface.json")).isEmpty())
				modifierFolders.add(folder);
		}
		// With no such file in either folder this check is skipped entirely and adds nothing to
		// the count.
		if (!modifierFolders.isEmpty()) {
			// getValueOrThrow throws if the swamp biome is missing, which ends this whole group as
			// an exception failure.
			boolean swampSurface = level.registryAccess().lookupOrThrow(Registries.BIOME).getValueOrThrow(Biomes.SWAMP)
				.getGenerationSettings().features().stream().flatMap(HolderSet::stream).map(Holder::unwrapKey).flatMap(Optional::stream)
				.anyMatch(PresetPlacedFeatures.SWAMP_SURFACE::equals);
			this.check(
				"the preset datapack's biome modifiers are applied (the swamp has the swamp surface, the pack has " + modifierFolders + ")",
				swampSurface
			);
		}
		// Trunk columns in a forest within 2400 blocks.
		Pair<BlockPos, Holder<Biome>> forest = RTFWorldChecks.surfaceBiome(level, Biomes.FOREST, 2400);
		// When no forest is found, the tree count is only logged and no check is added.
		if (forest == null) {
			RTFCommon.LOGGER.info("[RTF selftest] no forest within 2400 blocks, its trees not checked");
		} else {
			BlockPos center = forest.getFirst();
			// A 5x5 chunk area around the forest is generated fully. The 48x48 block scan reaches
			// only 24 blocks, a chunk and a half, from the centre, so every scanned column lies
			// inside it.
			for (int cx = (center.getX() >> 4) - 2; cx <= (center.getX() >> 4) + 2; cx++) {
				for (int cz = (center.getZ() >> 4) - 2; cz <= (center.getZ() >> 4) + 2; cz++) {
					full(level, cx, cz);
				}
			}
			int trunks = 0;
			for (int x = center.getX() - 24; x < center.getX() + 24; x++) {
				for (int z = center.getZ() - 24; z < center.getZ() + 24; z++) {
					// The heightmap ignores leaves, so the block just below its top is the highest
					// solid non-leaf block. A log there marks a trunk column. A 2x2 trunk counts
					// as four columns.
					int ground = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
					if (level.getBlockState(new BlockPos(x, ground - 1, z)).is(BlockTags.LOGS)) {
						trunks++;
					}
				}
			}
			// Too few trunks: log the surface blocks around to show what is there instead.
			if (trunks < 5) {
				// A TreeMap keeps the logged surface counts sorted by block and biome text.
				// Sampling every 4 blocks gives 12 x 12 = 144 points.
				Map<String, Integer> surface = new TreeMap<>();
				for (int x = center.getX() - 24; x < center.getX() + 24; x += 4) {
					for (int z = center.getZ() - 24; z < center.getZ() + 24; z += 4) {
						// WORLD_SURFACE includes leaves, so a tree crown shows up here as its leaf
						// block rather than the ground beneath it.
						int top = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
						surface.merge(
							level.getBlockState(new BlockPos(x, top, z)).getBlock().getDescriptionId() + " (" + level.getBiome(new BlockPos(x, top, z)).getRegisteredName() + ")",
							1,
							Integer::sum
						);
					}
				}
				RTFCommon.LOGGER.info("[RTF selftest] the forest at {} {}: surface {}", center.getX(), center.getZ(), surface);
			}
			// At least 5 trunk columns in the 48x48 square are required.
			this.check("trees stand in the forest at " + center.getX() + ", " + center.getZ() + " (" + trunks + " trunk columns)", trunks >= 5);
		}
		// The structure page's village settings reach the placement, and the preset datapack
		// writes no structure set of its own.
		Preset spaced = Presets.makeDefault();
		// Per the comment above, the values are spacing 21, separation 9, salt -12345, and not
		// disabled.
		StructureSettings.StructureSetEntry villages = new StructureSettings.StructureSetEntry(21, 9, -12345, false);
		// This changed preset is used only for the buildPatch check below. The placement check
		// compares against the entry directly.
		spaced.structures().entries.put(BuiltinStructureSets.VILLAGES, villages);
		StructureSet set = level.registryAccess().lookupOrThrow(Registries.STRUCTURE_SET).getValueOrThrow(BuiltinStructureSets.VILLAGES);
		// Builds a placement from the loaded village set's placement and the entry, then asks
		// whether the result matches the entry.
		this.check(
			"the structure page sets the villages' spacing, separation and salt",
			PresetStructureSets.matches(PresetStructureSets.placement(set.placement(), villages), villages)
		);
		// Passes when the built patch has no structure-set lookup at all, or has one with no
		// elements.
		this.check(
			"the preset datapack writes no structure set",
			spaced.buildPatch(level.getServer().registries().getAccessForLoading(RegistryLayer.DIMENSIONS)).lookup(Registries.STRUCTURE_SET).map(sets -> sets.listElements().findAny().isEmpty()).orElse(true)
		);
		// Runs only when the live registries hold the preset under Preset.KEY. Sets that are
		// missing, not random-spread, or whose entry is not valid are skipped. A disabled entry
		// must also show a frequency of exactly 0 through the mixin accessor.
		level.registryAccess().lookup(RTFRegistries.PRESET).flatMap(presets -> presets.getOptional(Preset.KEY)).ifPresent(worldPreset -> worldPreset.structures().entries.forEach((key, entry) -> {
			StructureSet loaded = level.registryAccess().lookupOrThrow(Registries.STRUCTURE_SET).getValue(key);
			if (loaded != null && loaded.placement() instanceof RandomSpreadStructurePlacement && PresetStructureSets.valid(entry)) {
				this.check(
					"the preset's structure settings are on " + key.identifier(),
					PresetStructureSets.matches(loaded.placement(), entry)
					&& (!entry.disabled || ((StructurePlacementAccessor)loaded.placement()).reterraforged$frequency() == 0.0F)
				);
			}
		}));
		// A freshly built Default preset.
		HolderLookup.Provider fresh = Presets.makeDefault().buildPatch(level.getServer().registries().getAccessForLoading(RegistryLayer.DIMENSIONS));
		// The patch comes from a newly made Default preset, so this reads the values a new world
		// would get, not the running world's.
		int generationVersion = fresh.lookupOrThrow(RTFRegistries.PRESET).getOrThrow(Preset.KEY).value().world().properties.generationVersion;
		// The strata depth noise is encoded to JSON and searched as text for "seeded":true. This
		// depends on the compact form of the JSON's toString, which has no spaces.
		String strataDepth = Noise.DIRECT_CODEC
			.encodeStart(JsonOps.INSTANCE, fresh.lookupOrThrow(RTFRegistries.NOISE).getOrThrow(PresetStrataNoise.STRATA_DEPTH).value())
			.getOrThrow()
			.toString();
		this.check(
			"a new preset has generation version " + generationVersion + " of 1, its strata noise of the world's seed",
			generationVersion == 1 && strataDepth.contains("\"seeded\":true")
		);
		ChunkGenerator gen = level.getChunkSource().getGenerator();
		RandomState rs = level.getChunkSource().randomState();
		int min = Integer.MAX_VALUE;
		int max = Integer.MIN_VALUE;
		int water = 0;
		int samples = 0;
		long t0 = System.nanoTime();
		// The grid runs from -3072 to 3072 in steps of 384, which is 17 points per axis and 289
		// samples in all.
		for (int x = -3072; x <= 3072; x += 384) {
			for (int z = -3072; z <= 3072; z += 384) {
				// OCEAN_FLOOR_WG gives the solid ground height, while WORLD_SURFACE_WG also counts
				// fluid. So top > h means water stands over that point.
				int h = gen.getBaseHeight(x, z, Heightmap.Types.OCEAN_FLOOR_WG, level, rs);
				int top = gen.getBaseHeight(x, z, Heightmap.Types.WORLD_SURFACE_WG, level, rs);
				min = Math.min(min, h);
				max = Math.max(max, h);
				if (top > h) {
					water++;
				}
				samples++;
			}
		}
		// The sampling time is only logged; no check depends on it.
		long ms = (System.nanoTime() - t0) / 1_000_000L;
		RTFCommon.LOGGER.info("[RTF selftest] {} height samples in {} ms, ground {} .. {}, water at {} of {} points", samples, ms, min, max, water, samples);
		// Times full generation of 81 chunks.
		t0 = System.nanoTime();
		// Chunks 20..28 on both axes make 9 x 9 = 81 chunks. Chunks that already exist return
		// quickly, so the logged time can be lower on a second run.
		for (int cx = 20; cx < 29; cx++) {
			for (int cz = 20; cz < 29; cz++) {
				full(level, cx, cz);
			}
		}
		RTFCommon.LOGGER.info("[RTF selftest] 81 chunks fully generated in {} ms", (System.nanoTime() - t0) / 1_000_000L);
		// The ground heights across the grid must span at least 40 blocks.
		this.check("terrain has relief (ground " + min + " .. " + max + ")", max - min >= 40);
		// The highest sample must be more than 20 blocks above sea level.
		this.check("terrain reaches above sea level (" + gen.getSeaLevel() + ")", max > gen.getSeaLevel() + 20);
		// Passes only when some points but not all of them are under water.
		this.check("there is water (" + water + "/" + samples + ")", water > 0 && water < samples);
		// Keeps at least a 5-block margin above the world bottom and a 4-block margin below the
		// world top.
		this.check("terrain stays inside the world height", min > level.getMinY() + 5 && max < level.getMaxY() - 4);
		ChunkAccess spawnChunk = full(level, 0, 0);
		int holes = 0;
		for (int x = 0; x < 16; x++) {
			for (int z = 0; z < 16; z++) {
				// Every one of the 256 columns of chunk 0,0 must have bedrock at the world's
				// lowest y.
				if (!spawnChunk.getBlockState(new BlockPos(x, level.getMinY(), z)).is(Blocks.BEDROCK)) {
					holes++;
				}
			}
		}
		this.check("overworld bedrock floor is whole (holes: " + holes + ")", holes == 0);
		// Spawn stands on dry land, and enough of the 21x21 area around it is dry.
		BlockPos spawn = level.getRespawnData().pos();
		// The chunk range covers the 21x21 block square around spawn, 10 blocks on each side.
		for (int cx = (spawn.getX() - 10) >> 4; cx <= (spawn.getX() + 10) >> 4; cx++) {
			for (int cz = (spawn.getZ() - 10) >> 4; cz <= (spawn.getZ() + 10) >> 4; cz++) {
				full(level, cx, cz);
			}
		}
		// MOTION_BLOCKING also counts fluid blocks, so the block below this height can be water.
		// The dryness test relies on that.
		int sy = level.getHeight(Heightmap.Types.MOTION_BLOCKING, spawn.getX(), spawn.getZ());
		BlockState below = level.getBlockState(new BlockPos(spawn.getX(), sy - 1, spawn.getZ()));
		int dry = 0;
		for (int x = -10; x <= 10; x++) {
			for (int z = -10; z <= 10; z++) {
				int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING, spawn.getX() + x, spawn.getZ() + z);
				if (level.getBlockState(new BlockPos(spawn.getX() + x, y - 1, spawn.getZ() + z)).getFluidState().isEmpty()) {
					dry++;
				}
			}
		}
		// The block under spawn must be neither fluid nor air, and at least 110 of the 441
		// columns, about a quarter, must be dry.
		this.check(
			"spawn is on dry land (" + spawn.getX() + ", " + sy + ", " + spawn.getZ() + ": " + below.getBlock().getName().getString() + ", dry " + dry + "/441)",
			below.getFluidState().isEmpty() && !below.isAir() && dry >= 110
		);
		// Bee nests on the mod's meadow tree, placed at up to 12 spots.
		Holder<ConfiguredFeature<?, ?>> meadowTree = level.registryAccess()
			.lookupOrThrow(Registries.CONFIGURED_FEATURE)
			.get(PresetConfiguredFeatures.MEADOW_TREE)
			.orElse(null);
		// Up to 12 tries, moving 24 blocks east each time starting 32 blocks from spawn; for
		// example i = 2 uses x = spawn + 80. The loop stops at the first nest. When the preset has
		// no meadow tree, no try runs and the check fails with a note.
		boolean bees = false;
		for (int i = 0; i < 12 && !bees && meadowTree != null; i++) {
			int x = spawn.getX() + 32 + i * 24;
			int z = spawn.getZ() + 32;
			for (int cx = (x >> 4) - 1; cx <= (x >> 4) + 1; cx++) {
				for (int cz = (z >> 4) - 1; cz <= (z >> 4) + 1; cz++) {
					full(level, cx, cz);
				}
			}
			BlockPos ground = new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z);
			// Grass goes under the spot so the tree has ground to stand on. Nests are looked for
			// only when place reports success, in a 17x21x17 box above the spot.
			level.setBlock(ground.below(), Blocks.GRASS_BLOCK.defaultBlockState(), 3);
			if (meadowTree.value().place(level, level.getChunkSource().getGenerator(), RandomSource.create(i), ground)) {
				bees = BlockPos.betweenClosedStream(ground.offset(-8, 0, -8), ground.offset(8, 20, 8)).anyMatch(p -> level.getBlockState(p).is(Blocks.BEE_NEST));
			}
		}
		this.check("bee nests grow on the mod's trees" + (meadowTree == null ? " (the preset has no meadow tree)" : ""), bees);
		// Oak saplings grown next to a flower: a few get bee nests, and with custom biome
		// features every grown tree is the mod's.
		boolean templates = level.getChunkSource().randomState() instanceof RTFRandomState srs && srs.preset() != null
			&& srs.preset().miscellaneous().customBiomeFeatures;
		int grown = 0;
		int nests = 0;
		// SaplingTrees.grown is a static counter, so the difference over this loop counts every
		// mod tree grown while it runs.
		int before = SaplingTrees.grown;
		for (int i = 0; i < 200; i++) {
			// 200 spots on a 20 x 10 grid, 7 blocks apart, starting 400 blocks east of spawn. For
			// example i = 47 gives x + 449 and z + 28.
			int x = spawn.getX() + 400 + (i % 20) * 7;
			int z = spawn.getZ() + (i / 20) * 7;
			BlockPos ground = saplingGround(level, x, z, 1);
			// A flower next to the sapling.
			level.setBlock(ground.east(), Blocks.POPPY.defaultBlockState(), 3);
			level.setBlock(ground.east().below(), Blocks.GRASS_BLOCK.defaultBlockState(), 3);
			level.setBlock(ground, Blocks.OAK_SAPLING.defaultBlockState(), 3);
			// Grows the oak directly through the grower, with the poppy placed beside the sapling.
			if (TreeGrower.OAK.growTree(level, level.getChunkSource().getGenerator(), ground, level.getBlockState(ground), RandomSource.create(i))) {
				grown++;
				if (BlockPos.betweenClosedStream(ground.offset(-4, 0, -4), ground.offset(4, 16, 4)).anyMatch(p -> level.getBlockState(p).is(Blocks.BEE_NEST))) {
					nests++;
				}
			}
		}
		int mod = SaplingTrees.grown - before;
		// For example, with 180 grown the nest count must be 1..44, since it must stay under 180 /
		// 4 = 45. The mod's count must equal grown with templates and be 0 without.
		this.check(
			"saplings grown next to flowers get bee nests (" + nests + " of " + grown + ", the mod's " + mod + ")",
			grown >= 50 && nests > 0 && nests < grown / 4 && mod == (templates ? grown : 0)
		);
		// Each sapling kind, 1x1 or 2x2, grows a tree standing on its sapling; with custom
		// biome features it is the mod's tree, except for the cherry.
		Object[][] saplings = {
			{Blocks.OAK_SAPLING, 1},
			{Blocks.BIRCH_SAPLING, 1},
			{Blocks.SPRUCE_SAPLING, 1},
			{Blocks.JUNGLE_SAPLING, 1},
			{Blocks.ACACIA_SAPLING, 1},
			{Blocks.SPRUCE_SAPLING, 2},
			{Blocks.JUNGLE_SAPLING, 2},
			{Blocks.DARK_OAK_SAPLING, 2},
			// Grows Minecraft's tree.
			{Blocks.CHERRY_SAPLING, 1}
		};
		// Each kind gets its own column of 12 spots, 40 blocks apart, starting 600 blocks east of
		// spawn. For example k = 3 uses x + 720.
		for (int k = 0; k < saplings.length; k++) {
			Block block = (Block)saplings[k][0];
			int size = (int)saplings[k][1];
			boolean modTree = templates && block != Blocks.CHERRY_SAPLING;
			int grownTrees = 0;
			int onSaplings = 0;
			int badLeaves = 0;
			before = SaplingTrees.grown;
			for (int i = 0; i < 12; i++) {
				int x = spawn.getX() + 600 + k * 40;
				int z = spawn.getZ() + i * 40;
				BlockPos ground = saplingGround(level, x, z, size);
				for (int dx = 0; dx < size; dx++) {
					for (int dz = 0; dz < size; dz++) {
						// Stage 1 is set so that the single advanceTree call grows the tree,
						// instead of only moving a stage-0 sapling to stage 1. Every cell of a 2x2
						// patch gets a sapling.
						level.setBlock(
							ground.offset(dx, 0, dz),
							block.defaultBlockState().setValue(SaplingBlock.STAGE, 1),
							3
						);
					}
				}
				// Counted before growing so leaves already around do not count against this tree.
				int leavesBefore = badLeaves(level, ground);
				((SaplingBlock)block).advanceTree(level, ground, level.getBlockState(ground), RandomSource.create(k * 100 + i));
				// The tree counts as grown when the ground spot no longer holds the sapling. A 2x2
				// tree stands on its saplings only if all four cells turned into logs.
				if (!level.getBlockState(ground).is(block)) {
					grownTrees++;
					boolean trunk = true;
					for (int dx = 0; dx < size; dx++) {
						for (int dz = 0; dz < size; dz++) {
							trunk &= level.getBlockState(ground.offset(dx, 0, dz)).is(BlockTags.LOGS);
						}
					}
					if (trunk)
						onSaplings++;
					// Only leaves added by this tree count. The clamp at zero stops leaves that
					// were removed from making the total smaller.
					badLeaves += Math.max(0, badLeaves(level, ground) - leavesBefore);
				}
			}
			mod = SaplingTrees.grown - before;
			String name = size + "x" + size + " " + block.getName().getString();
			RTFCommon.LOGGER.info(
				"[RTF selftest] saplings {}: {} of 12 grown, {} the mod's, {} on their saplings, {} leaves persistent or decaying",
				name,
				grownTrees,
				mod,
				onSaplings,
				badLeaves
			);
			// At least 6 of 12 must grow, every grown tree must stand on its sapling, and the mod
			// count must be right. Bad leaves are rejected only for the mod's trees.
			this.check(
				"a " + name + " grows " + (modTree ? "the mod's tree" : "Minecraft's tree") + " on its sapling ("
					+ grownTrees + " of 12, the mod's " + mod + ")",
				grownTrees >= 6 && onSaplings == grownTrees && mod == (modTree ? grownTrees : 0)
					&& (!modTree || badLeaves == 0)
			);
		}
		// Under a low roof no mod's tree grows and the spruce saplings stay.
		int roofed = 0;
		before = SaplingTrees.grown;
		// 12 spots 40 blocks apart, in a column 1000 blocks east of spawn.
		for (int i = 0; i < 12; i++) {
			int x = spawn.getX() + 1000;
			int z = spawn.getZ() + i * 40;
			BlockPos ground = saplingGround(level, x, z, 1);
			// A stone roof four blocks above the sapling.
			for (int dx = -2; dx <= 2; dx++) {
				for (int dz = -2; dz <= 2; dz++) {
					// The ground patch is cleared only 3 blocks up, so the 5x5 stone roof sits 4
					// blocks above the sapling.
					level.setBlock(ground.offset(dx, 4, dz), Blocks.STONE.defaultBlockState(), 3);
				}
			}
			level.setBlock(ground, Blocks.SPRUCE_SAPLING.defaultBlockState().setValue(SaplingBlock.STAGE, 1), 3);
			((SaplingBlock)Blocks.SPRUCE_SAPLING).advanceTree(level, ground, level.getBlockState(ground), RandomSource.create(i));
			if (level.getBlockState(ground).is(Blocks.SPRUCE_SAPLING))
				roofed++;
		}
		// && binds tighter than ||, so the check reads: no templates, or else no mod tree grown
		// and all 12 saplings kept. Without templates it always passes.
		this.check("no mod's tree grows under a low roof (" + roofed + " of 12 saplings stay)", !templates || SaplingTrees.grown == before && roofed == 12);

		// Saplings and flowers on dirt columns around a growing oak must stay, unless flowers
		// are replaceable by trees as in Minecraft.
		boolean flowersReplaced = Blocks.POPPY.defaultBlockState().is(BlockTags.REPLACEABLE_BY_TREES);
		int plants = 0;
		int kept = 0;
		int inCrown = 0;
		int farmGrown = 0;
		int saplingsPlaced = 0;
		int saplingsKept = 0;
		before = SaplingTrees.grown;
		// 12 spots in a column 1100 blocks east of spawn, each with a ring of plant columns around
		// a central oak.
		for (int i = 0; i < 12; i++) {
			int x = spawn.getX() + 1100;
			int z = spawn.getZ() + i * 40;
			BlockPos ground = saplingGround(level, x, z, 1);
			List<BlockPos> placed = new ArrayList<>();
			Set<BlockPos> placedSaplings = new HashSet<>();
			int n = 0;
			// Of the 7x7 square, the inner 3x3 is skipped and so are cells where dx + dz is odd;
			// the + binds before &. That leaves 20 spots per tree.
			for (int dx = -3; dx <= 3; dx++) {
				for (int dz = -3; dz <= 3; dz++) {
					// Every other spot at least two blocks from the trunk.
					if (Math.max(Math.abs(dx), Math.abs(dz)) < 2 || (dx + dz & 1) != 0)
						continue;
					// Dirt columns 2 to 5 blocks high.
					int h = 2 + n++ % 4;
					for (int dy = 0; dy < h; dy++) {
						// Flag 2 sends the change to clients without neighbour updates, so the
						// columns and plants are placed as-is.
						level.setBlock(ground.offset(dx, dy, dz), Blocks.DIRT.defaultBlockState(), 2);
					}
					BlockPos top = ground.offset(dx, h, dz);
					// Saplings and poppies alternate.
					level.setBlock(top, (n % 2 == 0 ? Blocks.OAK_SAPLING : Blocks.POPPY).defaultBlockState(), 2);
					placed.add(top);
					if (n % 2 == 0)
						placedSaplings.add(top);
				}
			}
			level.setBlock(ground, Blocks.OAK_SAPLING.defaultBlockState().setValue(SaplingBlock.STAGE, 1), 3);
			((SaplingBlock)Blocks.OAK_SAPLING).advanceTree(level, ground, level.getBlockState(ground), RandomSource.create(5000 + i));
			// Plants are counted only around trees that actually grew, so the totals cover grown
			// trees only.
			if (!level.getBlockState(ground).is(Blocks.OAK_SAPLING)) {
				farmGrown++;
				for (BlockPos p : placed) {
					plants++;
					BlockState state = level.getBlockState(p);
					boolean sapling = placedSaplings.contains(p);
					if (sapling)
						saplingsPlaced++;
					// A sapling counts as kept only if it is still an oak sapling, and a poppy
					// only if it is still a poppy.
					if (sapling ? state.is(Blocks.OAK_SAPLING) : state.is(Blocks.POPPY)) {
						kept++;
						if (sapling)
							saplingsKept++;
					}
					// The plant is in the crown when leaves touch it.
					for (Direction d : Direction.values()) {
						if (level.getBlockState(p.relative(d)).getBlock() instanceof LeavesBlock) {
							inCrown++;
							break;
						}
					}
				}
			}
		}
		int farmMod = SaplingTrees.grown - before;
		// Every sapling must survive. Poppies must also survive unless the tag lets trees replace
		// them. With templates, every grown tree must be the mod's and at least one plant must
		// touch its leaves.
		this.check(
			"a grown tree leaves the saplings and flowers around it (" + kept + " of " + plants + " stay, saplings " + saplingsKept + " of "
				+ saplingsPlaced + ", " + inCrown + " in its crown, " + farmGrown + " trees, the mod's " + farmMod
				+ (flowersReplaced ? "; flowers replaceable as in Minecraft" : "") + ")",
			farmGrown >= 6 && saplingsKept == saplingsPlaced && saplingsPlaced > 0
				&& (flowersReplaced || kept == plants) && (!templates || farmMod == farmGrown && inCrown > 0)
		);

		// A template with a root log beside the ground spot: pasted for a sapling the block
		// below the root stays, pasted at generation the log fills down into it.
		FeatureTemplate rooted = new FeatureTemplate(List.of(
			new BlockInfo(BlockPos.ZERO, Blocks.OAK_LOG.defaultBlockState()),
			new BlockInfo(new BlockPos(1, 0, 0), Blocks.OAK_LOG.defaultBlockState()),
			new BlockInfo(new BlockPos(0, 1, 0), Blocks.OAK_LOG.defaultBlockState())
		));
		// Each of these three states is put directly below the root log in turn.
		BlockState[] under = {
			Blocks.GLASS.defaultBlockState(),
			Blocks.POPPY.defaultBlockState(),
			Blocks.WATER.defaultBlockState()
		};
		PasteType[] pastes = {FeatureTemplate.UNCHECKED, FeatureTemplate.CHECKED};
		PasteConfig baseConfig = new PasteConfig(3, false, false, false, false);
		// 3 states times 2 paste types make 6 cases. The loop runs each case twice, once with the
		// sapling placement and once with the generation placement.
		int cases = under.length * pastes.length;
		int keptUnder = 0;
		int filledUnder = 0;
		int roots = 0;
		for (int i = 0; i < cases * 2; i++) {
			// Even i uses the sapling placement. For example i = 7: generation, under[(7 >> 1) %
			// 3] = under[0] = glass, and pastes[7 / 6] = pastes[1] = CHECKED.
			boolean sapling = (i & 1) == 0;
			BlockState underRoot = under[(i >> 1) % under.length];
			PasteType paste = pastes[i / (2 * under.length)];
			// The 2x2 patch means the root spot east of ground is also cleared, with grass under
			// it; that grass is then replaced by the block under test.
			BlockPos ground = saplingGround(level, spawn.getX() + 1200, spawn.getZ() + i * 40, 2);
			BlockPos root = ground.east();
			// Grass, then the block under test directly below the root.
			level.setBlock(root.below(2), Blocks.GRASS_BLOCK.defaultBlockState(), 2);
			level.setBlock(root.below(), underRoot, 2);
			// The sapling placement wraps the generation one.
			TemplatePlacement<TreeContext> generation = TemplatePlacements.tree();
			TemplatePlacement<TreeContext> placement = sapling ? TemplateFeature.saplingPlacement(generation) : generation;
			// Pasted with no mirror or rotation, so the template's (1, 0, 0) log lands exactly on
			// the root spot.
			paste.get(rooted).apply(level, placement.createContext(), ground, Mirror.NONE, Rotation.NONE, placement, baseConfig);
			// Only cases where the root log was placed are scored; the check needs all 12 to place
			// it.
			if (level.getBlockState(root).is(Blocks.OAK_LOG)) {
				roots++;
				BlockState after = level.getBlockState(root.below());
				// Flowers replaceable by trees may be replaced by the root.
				boolean replaceable = flowersReplaced && underRoot.is(Blocks.POPPY);
				// The == comparison works because block states are shared canonical instances. A
				// poppy that trees may replace is expected to have turned into a log.
				if (sapling && (replaceable ? after.is(Blocks.OAK_LOG) : after == underRoot))
					keptUnder++;
				if (!sapling && after.is(Blocks.OAK_LOG))
					filledUnder++;
			}
		}
		// All 12 pastes must place the root, all 6 sapling cases must keep the block below, and
		// all 6 generation cases must fill it with log.
		this.check(
			"a sapling's tree keeps the glass, flowers and water below its roots (" + keptUnder + " of " + cases + ", generation fills "
				+ filledUnder + " of " + cases + ", roots " + roots + (flowersReplaced ? "; flowers replaceable as in Minecraft" : "") + ")",
			roots == cases * 2 && keptUnder == cases && filledUnder == cases
		);

		// Fabric's biome modifier list must not keep this mod's modifiers.
		this.check(
			"the preset's biome modifiers are not left in Fabric's list (" + fabricModifiersOfThisMod() + ")",
			fabricModifiersOfThisMod() <= 0
		);
		// Searches up to 100 chunks from the origin; false means structures already found are not
		// skipped.
		BlockPos village = level.findNearestMapStructure(StructureTags.VILLAGE, BlockPos.ZERO, 100, false);
		this.check("a village is found", village != null);
		if (village != null) {
			ChunkAccess vc = full(level, village.getX() >> 4, village.getZ() >> 4);
			// & 15 turns the block coordinates into the chunk's local ones for the heightmap
			// lookup.
			int ground = vc.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, village.getX() & 15, village.getZ() & 15);
			// Ground just below sea level still counts as land; it must be above sea level minus
			// 2.
			boolean onLand = ground > level.getChunkSource().getGenerator().getSeaLevel() - 2;
			RTFCommon.LOGGER.info("[RTF selftest] village at {} {} ground {}", village.getX(), village.getZ(), ground);
			this.check("the village stands on land above the sea", onLand);
		}
	}

	/**
	 * Number of this mod's records in Fabric's biome modification list, read by reflection.
	 * -1 when Fabric's biome modification API is not present or cannot be read.
	 */
	private static int fabricModifiersOfThisMod() {
		try {
			// Reflection is used, so this class needs no compile-time dependency on Fabric.
			Class<?> impl = Class.forName("net.fabricmc.fabric.impl.biome.modification.BiomeModificationImpl");
			Object instance = impl.getField("INSTANCE").get(null);
			// The list field is declared rather than public, so it must be made accessible before
			// it can be read.
			Field listField = impl.getDeclaredField("modifiers");
			listField.setAccessible(true);
			int count = 0;
			for (Object record : (List<?>)listField.get(instance)) {
				// The id field is looked up on each record's own class, and its text form is
				// matched against the mod's namespace prefix.
				Field id = record.getClass().getDeclaredField("id");
				id.setAccessible(true);
				if (String.valueOf(id.get(record)).startsWith("reterraforged:"))
					count++;
			}
			return count;
		} catch (ClassNotFoundException e) {
			return -1; // no Fabric biome modification API
		} catch (ReflectiveOperationException e) {
			RTFCommon.LOGGER.warn("[RTF selftest] Fabric's biome modifier list could not be read", e);
			return -1;
		}
	}

	private void nether(ServerLevel level) {
		// getLevel returns null when the dimension is not loaded; the whole Nether group is then
		// skipped.
		if (level == null)
			return;
		// The mod's trees must place without throwing in a dimension without its terrain.
		Holder<ConfiguredFeature<?, ?>> birchTrees = level.registryAccess().lookupOrThrow(Registries.CONFIGURED_FEATURE).get(PresetConfiguredFeatures.BIRCH_TREES).orElse(null);
		if (birchTrees != null) {
			String error = null;
			try {
				// 16 placements, 16 blocks apart along x at y 70. Only a thrown RuntimeException
				// fails the check, not a false return from place.
				for (int i = 0; i < 16; i++) {
					birchTrees.value().place(level, level.getChunkSource().getGenerator(), RandomSource.create(i), new BlockPos(i * 16, 70, 0));
				}
			} catch (RuntimeException e) {
				error = e.toString();
				RTFCommon.LOGGER.error("[RTF selftest] the mod's trees in the Nether", e);
			}
			this.check("the mod's trees place in a dimension without its terrain" + (error != null ? " (" + error + ")" : ""), error == null);
		}
		// Whether the density sliders act outside the overworld follows the preset's properties.
		WorldSettings.Properties properties = level.registryAccess().lookup(RTFRegistries.PRESET).flatMap(presets -> presets.getOptional(Preset.KEY))
			.map(preset -> preset.world().properties).orElse(null);
		// A filter with density 0.0 is run over one position, so the count is 1 when the position
		// passes and 0 when the filter removes it.
		long through = new DensityFilter(0.0F).getPositions(
			new PlacementContext(level, level.getChunkSource().getGenerator(), Optional.empty()),
			RandomSource.create(0L),
			new BlockPos(0, 70, 0)
		).count();
		boolean scales = DensityFilter.scales(false, properties);
		// The expected count follows the scales result: 0 when the sliders act, 1 when they do
		// not.
		this.check(
			"the density sliders " + (scales ? "act" : "do not act") + " in the Nether (" + through + " of 1 position)",
			through == (scales ? 0 : 1)
		);
		int floorHoles = 0;
		int roofHoles = 0;
		int floorY = level.getMinY();
		// The roof row is the last y inside the dimension's logical height, counted up from its
		// minimum y.
		int roofY = floorY + level.dimensionType().logicalHeight() - 1;
		// A 7x7 chunk area, so 49 x 256 = 12544 columns are checked on each of the two layers.
		for (int cx = -3; cx <= 3; cx++) {
			for (int cz = -3; cz <= 3; cz++) {
				ChunkAccess c = full(level, cx, cz);
				for (int x = 0; x < 16; x++) {
					for (int z = 0; z < 16; z++) {
						if (!c.getBlockState(new BlockPos(x, floorY, z)).is(Blocks.BEDROCK)) {
							floorHoles++;
						}
						if (!c.getBlockState(new BlockPos(x, roofY, z)).is(Blocks.BEDROCK)) {
							roofHoles++;
						}
					}
				}
			}
		}
		this.check("nether bedrock floor is whole (holes: " + floorHoles + ")", floorHoles == 0);
		this.check("nether bedrock roof is whole (holes: " + roofHoles + ")", roofHoles == 0);
		int stone = 0;
		for (int cx = -3; cx <= 3; cx++) {
			for (int cz = -3; cz <= 3; cz++) {
				ChunkAccess c = full(level, cx, cz);
				// One column at the centre of each chunk, 90 y values each, so 49 x 90 = 4410
				// samples. More than 490, about a ninth, must be nether stone, soul fire base or
				// nylium.
				for (int y = floorY + 10; y < floorY + 100; y++) {
					BlockState state = c.getBlockState(new BlockPos(8, y, 8));
					if (state.is(BlockTags.BASE_STONE_NETHER) || state.is(BlockTags.SOUL_FIRE_BASE_BLOCKS) || state.is(BlockTags.NYLIUM)) {
						stone++;
					}
				}
			}
		}
		this.check("nether is made of nether stone as usual (" + stone + "/4410)", stone > 490);
	}

	private void end(ServerLevel level) {
		if (level == null)
			return;
		// The column at 0,0 is read from y 40 to 69, which is 30 samples; more than 5 of them must
		// be end stone.
		ChunkAccess c = full(level, 0, 0);
		int stone = 0;
		for (int y = 40; y < 70; y++) {
			if (c.getBlockState(new BlockPos(0, y, 0)).is(Blocks.END_STONE)) {
				stone++;
			}
		}
		this.check("the end island is there", stone > 5);
	}

	/**
	 * Leaves around the ground spot that are persistent or at decay distance.
	 */
	private static int badLeaves(ServerLevel level, BlockPos ground) {
		// The box spans 25x41x25 from ground level up. A leaf counts when it is persistent or at
		// distance 7 or more, which means no log is close enough to keep it.
		return (int)BlockPos.betweenClosedStream(ground.offset(-12, 0, -12), ground.offset(12, 40, 12))
			.map(level::getBlockState)
			.filter(state -> state.getBlock() instanceof LeavesBlock
				&& (state.getValue(LeavesBlock.PERSISTENT) || state.getValue(LeavesBlock.DISTANCE) >= 7))
			.count();
	}
}
