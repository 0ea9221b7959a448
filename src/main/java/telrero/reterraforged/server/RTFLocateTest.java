/*
 * Times a two-step search on the overworld: the nearest block of a named biome to the respawn
 * point, then the nearest instance of a named structure from that block. It reports both
 * positions, the horizontal distance between them and the elapsed milliseconds. run wraps test so
 * that any throwable, including one from a malformed identifier, becomes a logged FAIL line
 * instead of reaching the caller.
 */
package telrero.reterraforged.server;

import com.mojang.datafixers.util.Pair;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.Structure;

import telrero.reterraforged.RTFCommon;
import telrero.reterraforged.world.worldgen.RTFRandomState;

/** Times locating a structure near the closest given biome to spawn, using the overworld's generator. */
public final class RTFLocateTest {

	/**
	 * Search radius handed to findNearestMapStructure, and also printed in the not-found message.
	 */
	private static final int RINGS = 10;

	private RTFLocateTest() {}

	public static String run(MinecraftServer server, String structureId, String biomeId) {
		try {
			return test(server, structureId, biomeId);
		} catch (Throwable t) {
			RTFCommon.LOGGER.error("[RTF locate] exception", t);
			return "[RTF locate] FAIL exception: " + t;
		}
	}

	private static String test(MinecraftServer server, String structureId, String biomeId) {
		ServerLevel level = server.overworld();
		// Labelled "rtf" only when the chunk source's random state is an RTFRandomState that
		// carries a generator context; any other state is labelled vanilla.
		String kind = level.getChunkSource().randomState() instanceof RTFRandomState rtfState && rtfState.generatorContext() != null
				? "rtf" : "vanilla";
		Optional<Holder.Reference<Structure>> structure = level.registryAccess()
				.lookupOrThrow(Registries.STRUCTURE)
				.get(ResourceKey.create(Registries.STRUCTURE, Identifier.parse(structureId)));
		if (structure.isEmpty()) {
			return "[RTF locate] FAIL no structure " + structureId;
		}
		ResourceKey<Biome> biome = ResourceKey.create(Registries.BIOME, Identifier.parse(biomeId));
		// Timing starts after the structure lookup, so the reported milliseconds cover both
		// searches.
		long start = System.nanoTime();
		BlockPos spawn = level.getRespawnData().pos();
		// The biome search is centred on the respawn position moved to sea level and reaches up to
		// 6400 blocks out, stepping 32 blocks horizontally and 64 vertically.
		Pair<BlockPos, Holder<Biome>> place = level.findClosestBiome3d(
				holder -> holder.is(biome),
				spawn.atY(level.getSeaLevel()),
				6400, 32, 64);
		if (place == null) {
			return "[RTF locate] " + kind + " " + structureId + ": no " + biomeId + " within 6400 blocks";
		}
		BlockPos from = place.getFirst();
		Pair<BlockPos, Holder<Structure>> found = level.getChunkSource().getGenerator().findNearestMapStructure(
				level, HolderSet.direct(structure.get()), from, RINGS, false);
		long ms = (System.nanoTime() - start) / 1_000_000L;
		String message;
		if (found == null) {
			message = String.format("[RTF locate] %s %s not found within %d rings of %s at %d %d (%d ms)",
					kind, structureId, RINGS, biomeId, from.getX(), from.getZ(), ms);
		} else {
			BlockPos foundPos = found.getFirst();
			// The biome point takes the structure's Y, so this is a horizontal distance; offsets
			// of 300 and 400 blocks give 500.
			int distance = (int) Math.sqrt(foundPos.distSqr(from.atY(foundPos.getY())));
			message = String.format("[RTF locate] %s %s found at %d %d, %d blocks from %s at %d %d (%d ms)",
					kind, structureId, foundPos.getX(), foundPos.getZ(), distance, biomeId, from.getX(), from.getZ(), ms);
		}
		RTFCommon.LOGGER.info(message);
		return message;
	}
}
