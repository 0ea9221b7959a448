/*
 * Searches near the overworld respawn point for each structure in a fixed list and reduces the
 * results to one pass or fail line, which run both logs and returns. run walks the list in order,
 * looks each key up in the structure registry, asks the chunk generator for the nearest placement
 * and hands every hit to check. check reads the structure start and the RTF terrain cell at its
 * centre, then for villages and surface kinds loads the surrounding chunks fully to probe pieces
 * and streets. Problems and structures not near spawn go into separate lists for the summary.
 */
package telrero.reterraforged.server;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import telrero.reterraforged.RTFCommon;
import telrero.reterraforged.world.worldgen.RTFRandomState;
import telrero.reterraforged.world.worldgen.cell.Cell;

/**
 * Locates every village type and a spread of other structures near spawn and
 * reports on each. Villages and surface structures are flagged when they start
 * in a mountain region and are checked for floating and buried pieces;
 * villages are also checked for paths.
 */
public final class RTFStructureTest {

    /**
     * Default search radius for targets built with the three-argument constructor; it is also the
     * radius quoted in the no-village failure.
     */
    private static final int RADIUS = 3;

    /**
     * SURFACE and VILLAGE get the mountain, floating and buried checks, and VILLAGE also gets the
     * path check; OTHER is only logged.
     */
    private enum Kind { SURFACE, VILLAGE, OTHER }

    /**
     * required makes absence a failure rather than only a not-near entry; rings is the search
     * radius passed to findNearestMapStructure.
     */
    private record Target(ResourceKey<Structure> key, Kind kind, boolean required, int rings) {
        Target(ResourceKey<Structure> key, Kind kind, boolean required) {
            this(key, kind, required, RADIUS);
        }
    }

    /**
     * The larger radii for buried treasure and mineshafts widen the search only for those keys.
     */
    private static final List<Target> TARGETS = List.of(
        new Target(BuiltinStructures.VILLAGE_PLAINS, Kind.VILLAGE, false),
        new Target(BuiltinStructures.VILLAGE_DESERT, Kind.VILLAGE, false),
        new Target(BuiltinStructures.VILLAGE_SAVANNA, Kind.VILLAGE, false),
        new Target(BuiltinStructures.VILLAGE_SNOWY, Kind.VILLAGE, false),
        new Target(BuiltinStructures.VILLAGE_TAIGA, Kind.VILLAGE, false),
        new Target(BuiltinStructures.PILLAGER_OUTPOST, Kind.SURFACE, false),
        new Target(BuiltinStructures.DESERT_PYRAMID, Kind.OTHER, false),
        new Target(BuiltinStructures.JUNGLE_TEMPLE, Kind.SURFACE, false),
        new Target(BuiltinStructures.SWAMP_HUT, Kind.OTHER, false),
        new Target(BuiltinStructures.IGLOO, Kind.OTHER, false),
        new Target(BuiltinStructures.WOODLAND_MANSION, Kind.SURFACE, false),
        new Target(BuiltinStructures.OCEAN_MONUMENT, Kind.OTHER, false),
        new Target(BuiltinStructures.SHIPWRECK, Kind.OTHER, false),
        new Target(BuiltinStructures.SHIPWRECK_BEACHED, Kind.OTHER, false),
        new Target(BuiltinStructures.OCEAN_RUIN_COLD, Kind.OTHER, false),
        new Target(BuiltinStructures.OCEAN_RUIN_WARM, Kind.OTHER, false),
        new Target(BuiltinStructures.RUINED_PORTAL_STANDARD, Kind.OTHER, true),
        new Target(BuiltinStructures.RUINED_PORTAL_MOUNTAIN, Kind.OTHER, false),
        new Target(BuiltinStructures.RUINED_PORTAL_OCEAN, Kind.OTHER, false),
        new Target(BuiltinStructures.BURIED_TREASURE, Kind.OTHER, false, 30),
        new Target(BuiltinStructures.TRAIL_RUINS, Kind.OTHER, false),
        new Target(BuiltinStructures.MINESHAFT, Kind.OTHER, true, 40),
        new Target(BuiltinStructures.MINESHAFT_MESA, Kind.OTHER, false, 40),
        new Target(BuiltinStructures.STRONGHOLD, Kind.OTHER, true),
        new Target(BuiltinStructures.ANCIENT_CITY, Kind.OTHER, false),
        new Target(BuiltinStructures.TRIAL_CHAMBERS, Kind.OTHER, false)
    );

    private static boolean isStreet(BlockState state) {
        return state.is(Blocks.DIRT_PATH) || state.is(Blocks.SMOOTH_SANDSTONE);
    }

    private RTFStructureTest() {
    }

    public static String run(MinecraftServer server) {
        ServerLevel level = server.overworld();
        BlockPos spawn = level.getRespawnData().pos();
        List<String> failures = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        int found = 0;
        int villages = 0;
        long start = System.nanoTime();

        for (Target target : TARGETS) {
            String name = target.key().identifier().getPath();
            Optional<Holder.Reference<Structure>> holder = level.registryAccess()
                .lookupOrThrow(Registries.STRUCTURE)
                .get(target.key());
            // A key absent from the registry is listed as not near and never counts as a failure,
            // even when required.
            if (holder.isEmpty()) {
                missing.add(name);
                continue;
            }

            // The final false lets already discovered structures be returned too; a null result
            // means nothing was placed within the radius.
            Pair<BlockPos, Holder<Structure>> result = level.getChunkSource().getGenerator()
                .findNearestMapStructure(level, HolderSet.direct(holder.get()), spawn, target.rings(), false);
            if (result == null) {
                missing.add(name);
                if (target.required()) {
                    failures.add(name + " not found within " + target.rings() + " placement rings");
                }
                RTFCommon.LOGGER.info("[RTF structures] {}: none within {} placement rings", name, target.rings());
                continue;
            }

            found++;
            String problem = check(level, holder.get().value(), result.getFirst(), target, name);
            if (target.kind() == Kind.VILLAGE) {
                villages++;
            }
            if (problem != null) {
                failures.add(problem);
            }
        }

        // Every village target uses the default radius, so a run with no village hit gets one
        // extra failure here.
        if (villages == 0) {
            failures.add("no village within " + RADIUS + " placement rings");
        }

        // Elapsed time is whole seconds by integer division, so a 1.9 s run shows 1 s; the failure
        // list is appended only when non-empty.
        String summary = String.format("[RTF structures] %s: %d of %d structures found in %d s, not near: %s%s",
            failures.isEmpty() ? "PASS" : "FAIL " + failures.size(),
            found,
            TARGETS.size(),
            (System.nanoTime() - start) / 1_000_000_000L,
            missing,
            failures.isEmpty() ? "" : "; " + failures);
        RTFCommon.LOGGER.info(summary);
        return summary;
    }

    /**
     * Returns a problem description, or null if the structure looks natural.
     */
    private static String check(ServerLevel level, Structure structure, BlockPos pos, Target target, String name) {
        // Chunk coordinates are block coordinates shifted right by 4; generating only to
        // STRUCTURE_STARTS is enough to read the start.
        ChunkAccess startChunk = level.getChunk(pos.getX() >> 4, pos.getZ() >> 4, ChunkStatus.STRUCTURE_STARTS, true);
        StructureStart start = startChunk.getStartForStructure(structure);
        if (start == null || !start.isValid()) {
            return name + " at " + pos.getX() + ", " + pos.getZ() + " has no start";
        }

        BoundingBox box = start.getBoundingBox();
        String terrain = "?";
        // The terrain name stays "?" and the mountain check is skipped when the level lacks an RTF
        // random state with a generator context.
        if (level.getChunkSource().randomState() instanceof RTFRandomState state && state.generatorContext() != null) {
            Cell cell = new Cell();
            // reset clears the new cell before the lookup fills it for the column at the bounding
            // box centre.
            state.generatorContext().lookup.applyCell(cell.reset(), box.getCenter().getX(), box.getCenter().getZ(), false);
            terrain = cell.terrain.getName();
            // A village or surface structure centred on mountain terrain is rejected at once,
            // before any full chunk is loaded.
            if (target.kind() != Kind.OTHER && cell.terrain.isMountain()) {
                return name + " at " + box.getCenter().getX() + ", " + box.getCenter().getZ()
                    + " starts on " + terrain;
            }
        }
        // OTHER kinds stop after logging the piece count and terrain, so none of the block probes
        // below run for them.
        if (target.kind() == Kind.OTHER) {
            RTFCommon.LOGGER.info("[RTF structures] {} at {} {} {}: {} pieces, terrain {}",
                name, box.getCenter().getX(), box.minY(), box.getCenter().getZ(),
                start.getPieces().size(), terrain);
            return null;
        }

        // Generates to FULL every chunk the box touches plus a one-chunk margin; a box from x 100
        // to 140 spans chunks 6 to 8, so chunks 5 to 9 are loaded.
        for (int cx = (box.minX() >> 4) - 1; cx <= (box.maxX() >> 4) + 1; cx++) {
            for (int cz = (box.minZ() >> 4) - 1; cz <= (box.maxZ() >> 4) + 1; cz++) {
                level.getChunk(cx, cz, ChunkStatus.FULL, true);
            }
        }

        int floating = 0;
        int buried = 0;
        List<StructurePiece> pieces = start.getPieces();
        for (StructurePiece piece : pieces) {
            BoundingBox b = piece.getBoundingBox();
            int air = 0;
            int covered = 0;
            int[][] points = {
                {b.minX() + 1, b.minZ() + 1}, {b.maxX() - 1, b.minZ() + 1},
                {b.minX() + 1, b.maxZ() - 1}, {b.maxX() - 1, b.maxZ() - 1}
            };
            for (int[] p : points) {
                int gap = 0;
                // Counts consecutive air blocks from one to five below the piece's floor, stopping
                // at the first non-air block; four or more marks that corner as hanging.
                for (int y = b.minY() - 1; y > b.minY() - 6 && level.getBlockState(new BlockPos(p[0], y, p[1])).isAir(); y--) {
                    gap++;
                }
                if (gap >= 4) {
                    air++;
                }
                // A single block three above the piece's top is tested; ground-type blocks there
                // mark the corner as covered.
                BlockState above = level.getBlockState(new BlockPos(p[0], b.maxY() + 3, p[1]));
                if (above.is(BlockTags.SUBSTRATE_OVERWORLD) || above.is(BlockTags.BASE_STONE_OVERWORLD)
                    || above.is(BlockTags.SAND) || above.is(Blocks.GRAVEL)) {
                    covered++;
                }
            }
            // A piece floats when three or four corners hang and its floor is within one block of
            // the structure's lowest point, so pieces set higher than the base are not counted.
            if (air >= 3 && b.minY() <= box.minY() + 1) {
                floating++;
            }
            if (covered >= 3) {
                buried++;
            }
        }

        int paths = 0;
        if (target.kind() == Kind.VILLAGE) {
            for (int x = box.minX(); x <= box.maxX(); x++) {
                for (int z = box.minZ(); z <= box.maxZ(); z++) {
                    // Level.getHeight gives the first free y above the column, so minus one is the
                    // top block; the block beneath it is tested as well.
                    int y = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
                    if (isStreet(level.getBlockState(new BlockPos(x, y, z)))
                        || isStreet(level.getBlockState(new BlockPos(x, y - 1, z)))) {
                        paths++;
                    }
                }
            }
        }
        RTFCommon.LOGGER.info("[RTF structures] {} at {} {} {}: {} pieces, {} floating, {} buried{}, terrain {}",
            name, box.getCenter().getX(), box.minY(), box.getCenter().getZ(),
            pieces.size(), floating, buried,
            target.kind() == Kind.VILLAGE ? ", " + paths + " path blocks" : "", terrain);

        // The tolerance is a fifth of the piece count but at least one: with 12 pieces it is 2, so
        // three floating pieces fail; with 3 pieces it is 1.
        int limit = Math.max(1, pieces.size() / 5);
        // Only the first problem is reported, in the order floating, buried, no paths.
        if (floating > limit) {
            return name + " at " + box.getCenter().getX() + ", " + box.getCenter().getZ()
                + ": " + floating + " of " + pieces.size() + " pieces float";
        }
        if (buried > limit) {
            return name + " at " + box.getCenter().getX() + ", " + box.getCenter().getZ()
                + ": " + buried + " of " + pieces.size() + " pieces are buried";
        }
        if (target.kind() == Kind.VILLAGE && paths == 0) {
            return name + " at " + box.getCenter().getX() + ", " + box.getCenter().getZ()
                + " has no paths";
        }
        return null;
    }

}
