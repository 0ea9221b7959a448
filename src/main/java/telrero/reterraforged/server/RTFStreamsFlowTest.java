/*
 * Checks, at river points near spawn, whether the downstream direction the river map gives agrees
 * with the bed's shape, with the flow of the placed water and with the motion of a dropped item,
 * and times the per-chunk current. start checks the world and hands run to a daemon thread. run
 * picks points through sample and bedCos and times the chunks off the server thread. Every world
 * read or write then goes through server.submit(...).join(), so the server thread does it while
 * the worker waits. The lists flows, items, pushes and drifts share their index with samples.
 */
package telrero.reterraforged.server;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

import telrero.reterraforged.RTFCommon;
import telrero.reterraforged.world.current.RiverCurrent;
import telrero.reterraforged.world.current.RiverCurrentServer;
import telrero.reterraforged.world.worldgen.GeneratorContext;
import telrero.reterraforged.world.worldgen.RTFRandomState;
import telrero.reterraforged.world.worldgen.cell.Cell;
import telrero.reterraforged.world.worldgen.cell.heightmap.Heightmap;
import telrero.reterraforged.world.worldgen.cell.rivermap.Rivermap;
import telrero.reterraforged.world.worldgen.cell.rivermap.river.Network;
import telrero.reterraforged.world.worldgen.cell.rivermap.river.River;
import telrero.reterraforged.world.worldgen.util.PosUtil;

/**
 * Checks, at river points around spawn, whether the downstream direction taken from the river map
 * agrees with the bed, with the flow of the placed water and with the push on a drifting item, and
 * times the chunk current. The results are logged and written to {@code rtf-streamsflow.txt}.
 */
public final class RTFStreamsFlowTest {
	/** Largest ring radius around spawn, in blocks. */
	private static final int RADIUS = 2048;
	/** Distance between rings and between points on a ring. */
	private static final int STEP = 24;
	/** How many probes are measured. */
	private static final int SAMPLES = 40;
	/** Least Manhattan distance between two probes. */
	private static final int SPACING = 160;
	/** The tick the push on an item is measured on. */
	private static final int PUSH_TICKS = 20;
	/** How many ticks the items drift. */
	private static final int DRIFT_TICKS = 300;
	/** Largest distance from the river's centre line, in blocks. */
	private static final float CENTER = 3.0F;
	/** Bounds on the position along the river segment. */
	private static final float T_MIN = 0.03F;
	private static final float T_MAX = 0.97F;
	/** How far to the side a reading is taken for the cross-section of the bed, in blocks. */
	private static final float RING = 6.0F;
	/**
	 * With 64 readings on a 6-block ring, neighbouring readings are about 2π·6/64 ≈ 0.59 blocks
	 * apart.
	 */
	private static final int RING_STEPS = 64;
	/** Cosine of 25 degrees. */
	private static final float BED_COS = 0.906F;

	private RTFStreamsFlowTest() {
	}

	/**
	 * Returns at once; the measurement itself reaches only the log and the file. Worlds whose
	 * random state is not an RTFRandomState, or that have no generator context, fail here before
	 * any thread starts.
	 */
	public static String start(MinecraftServer server) {
		ServerLevel level = server.overworld();
		if (!(level.getChunkSource().randomState() instanceof RTFRandomState rtf) || rtf.generatorContext() == null) {
			return "[RTF streamsflow] FAIL not a ReTerraForged world";
		}
		GeneratorContext context = rtf.generatorContext();
		// The context and spawn are read here, before the worker starts, and handed to run.
		BlockPos spawn = level.getRespawnData().pos();
		Thread worker = new Thread(() -> {
			try {
				run(server, level, context, spawn);
			} catch (Throwable t) {
				RTFCommon.LOGGER.error("[RTF streamsflow] FAIL " + t, t);
			}
		}, "RTF streamsflow");
		// A daemon thread does not keep the JVM alive, so an unfinished run does not hold up
		// shutdown.
		worker.setDaemon(true);
		worker.start();
		return "[RTF streamsflow] started";
	}

	/**
	 * Phases, in order: choose samples, time chunk currents, wait for currents, find water and
	 * place items, tick the items, read the flows and release the chunks, then count and write the
	 * results.
	 */
	private static void run(MinecraftServer server, ServerLevel level, GeneratorContext context, BlockPos spawn) throws Exception {
		Heightmap heightmap = context.generator.getHeightmap();
		List<Sample> samples = new ArrayList<>();
		Cell cell = new Cell();
		// Walks square rings around spawn, growing by STEP, until SAMPLES points are kept or
		// RADIUS is passed. At ring 24 the offsets are -24, 0 and 24, each giving one point on
		// every edge. Corners such as (-24, -24) come up twice, and SPACING drops the repeat.
		probe: for (int ring = 0; ring <= RADIUS && samples.size() < SAMPLES; ring += STEP) {
			for (int offset = -ring; offset <= ring && samples.size() < SAMPLES; offset += STEP) {
				for (int[] point : new int[][] { { offset, -ring }, { offset, ring }, { -ring, offset }, { ring, offset } }) {
					if (samples.size() >= SAMPLES) {
						break probe;
					}
					int x = spawn.getX() + point[0];
					int z = spawn.getZ() + point[1];
					Sample sample = sample(heightmap, cell, x, z);
					// A point is kept only if its Manhattan distance to every kept point is at
					// least SPACING. For example, (100, 70) against (0, 0) gives 170 ≥ 160, so it
					// is kept.
					if (sample != null && samples.stream().allMatch(other -> Math.abs(other.x - x) + Math.abs(other.z - z) >= SPACING)) {
						samples.add(sample);
					}
					// On ring 0 all four points are spawn itself, so only the first is tried.
					if (ring == 0) {
						break;
					}
				}
			}
		}
		long[] onRiver = time(heightmap, samples, 0);
		// An offset of 5 moves both chunk coordinates by five, 80 blocks along each axis; the
		// summary reports this timing as "off".
		long[] offRiver = time(heightmap, samples, 5);
		// The scan below runs from seaY + 8 down to seaY - 16, 25 blocks in all.
		int seaY = level.getChunkSource().getGenerator().getSeaLevel() - 1;
		List<String> lines = new ArrayList<>();
		// First the water block's position, later its flow x, z, its y, river biome and whether it is a source.
		List<double[]> flows = new ArrayList<>();
		List<ItemEntity> items = new ArrayList<>();
		// Waits up to ten seconds for the chunk currents of all sample chunks to be available.
		RiverCurrentServer current = server.submit(() -> RiverCurrentServer.of(level)).join();
		if (current != null) {
			long deadline = System.currentTimeMillis() + 10000;
			// >> 4 floors, so x = -1 lies in chunk -1, not chunk 0.
			while (samples.stream().anyMatch(point -> current.get(point.x >> 4, point.z >> 4) == null) && System.currentTimeMillis() < deadline) {
				Thread.sleep(20);
			}
		}
		// Adds exactly one entry per sample to flows and items, null where no water is found, so
		// index i keeps matching samples.
		server.submit(() -> {
			for (Sample point : samples) {
				// The chunk stays forced while the items drift and is released at the end of the
				// read-out.
				level.setChunkForced(point.x >> 4, point.z >> 4, true);
				level.getChunk(point.x >> 4, point.z >> 4, ChunkStatus.FULL, true);
				BlockPos water = null;
				// Scans top-down, so the first water found is the topmost.
				for (int y = seaY + 8; y >= seaY - 16; y--) {
					BlockPos pos = new BlockPos(point.x, y, point.z);
					if (level.getFluidState(pos).is(FluidTags.WATER)) {
						water = pos;
						break;
					}
				}
				if (water == null) {
					flows.add(null);
					items.add(null);
					continue;
				}
				// For now this holds only the block position; it is replaced by the flow reading
				// after the drift.
				flows.add(new double[] { water.getX(), water.getY(), water.getZ() });
				// Starts at rest just above the topmost water block.
				ItemEntity boat = new ItemEntity(level, point.x + 0.5, water.getY() + 0.9, point.z + 0.5, new ItemStack(Items.OAK_BOAT));
				boat.setDeltaMovement(Vec3.ZERO);
				// The item cannot be picked up, and it is not removed for age during the 300
				// ticks.
				boat.setNeverPickUp();
				boat.setUnlimitedLifetime();
				items.add(boat);
			}
		}).join();
		// The items are ticked by hand; the first six are logged at a few ticks.
		List<String> track = new ArrayList<>();
		// The items' horizontal motion at tick PUSH_TICKS.
		double[][] pushes = new double[items.size()][];
		// Each tick is one task on the server thread, and the worker waits for it before sending
		// the next.
		for (int tick = 1; tick <= DRIFT_TICKS; tick++) {
			// Copied because the lambda needs an effectively final value.
			int step = tick;
			server.submit(() -> {
				for (int i = 0; i < items.size(); i++) {
					ItemEntity boat = items.get(i);
					if (boat == null || !boat.isAlive()) {
						continue;
					}
					boat.tick();
					// Left null for items that are missing or dead at tick PUSH_TICKS; such a push
					// is read as zero later.
					if (step == PUSH_TICKS) {
						pushes[i] = new double[] { boat.getDeltaMovement().x, boat.getDeltaMovement().z };
					}
				}
				// Logs at ticks 20, 60, 140 and 300.
				if (step == PUSH_TICKS || step == 60 || step == 140 || step == DRIFT_TICKS) {
					StringBuilder line = new StringBuilder("tick " + step + ":");
					for (int i = 0; i < Math.min(6, items.size()); i++) {
						ItemEntity boat = items.get(i);
						if (boat != null) {
							// Offsets are measured from the centre of the block the item started
							// in.
							line.append(String.format(Locale.ROOT, " [%.2f %.2f %.2f %s %s %.3f]",
								boat.getX() - (samples.get(i).x + 0.5), boat.getY(), boat.getZ() - (samples.get(i).z + 0.5),
								boat.isInWater() ? "w" : "-", boat.onGround() ? "g" : "-",
								boat.getDeltaMovement().horizontalDistance()));
						}
					}
					track.add(line.toString());
				}
			}).join();
		}
		// The water's flow is read where the item ended up, not at the sample.
		List<double[]> drifts = new ArrayList<>();
		server.submit(() -> {
			for (int i = 0; i < samples.size(); i++) {
				ItemEntity boat = items.get(i);
				Sample point = samples.get(i);
				Vec3 here = boat == null ? Vec3.ZERO : level.getFluidState(boat.blockPosition()).getFlow(level, boat.blockPosition());
				// A zero push gives driftLen 0, so that sample counts as "none".
				double[] push = pushes[i] == null ? new double[2] : pushes[i];
				// push x, push z, water x here, water z here, drift x, drift z, item motion x, z.
				drifts.add(boat == null ? null : new double[] { push[0], push[1], here.x, here.z,
					boat.getX() - point.x - 0.5, boat.getZ() - point.z - 0.5,
					boat.getDeltaMovement().x, boat.getDeltaMovement().z });
				double[] flow = flows.get(i);
				if (flow != null) {
					// The stored values came from ints, so the casts give back the same block.
					BlockPos waterPos = new BlockPos((int) flow[0], (int) flow[1], (int) flow[2]);
					FluidState fluid = level.getFluidState(waterPos);
					Vec3 vec = fluid.getFlow(level, waterPos);
					boolean river = level.getBiome(waterPos).is(BiomeTags.IS_RIVER);
					// From here on the entry holds flow x, flow z, y, river biome (1/0) and source
					// (1/0).
					flows.set(i, new double[] { vec.x, vec.z, waterPos.getY(), river ? 1 : 0, fluid.isSource() ? 1 : 0 });
				}
				if (boat != null) {
					boat.discard();
				}
				// Every sample chunk is released, including those without water.
				level.setChunkForced(point.x >> 4, point.z >> 4, false);
			}
		}).join();
		int noWater = 0;
		int flowSame = 0, flowAgainst = 0, flowSide = 0, flowNone = 0;
		int driftSame = 0, driftAgainst = 0, driftSide = 0, driftNone = 0;
		int localSame = 0, localAgainst = 0, localOther = 0;
		lines.add("x z axisCos bedCos t downX downZ waterY riverBiome source flowX flowZ flowCos pushX pushZ pushCos itemDX itemDZ itemWaterX itemWaterZ endWaterCos");
		for (int i = 0; i < samples.size(); i++) {
			Sample s = samples.get(i);
			double[] f = flows.get(i);
			double[] d = drifts.get(i);
			// f is null exactly when no water was found, and d is then null too, so the row ends
			// before d is read.
			if (f == null) {
				noWater++;
				lines.add(String.format(Locale.ROOT, "%d %d %.2f %.2f %.3f %.2f %.2f no-water", s.x, s.z, s.axisCos, s.bedCos, s.t, s.downX, s.downZ));
				continue;
			}
			double flowLen = Math.hypot(f[0], f[1]);
			double driftLen = Math.hypot(d[0], d[1]);
			// Divides only by the flow's length, so this is a true cosine only when (downX, downZ)
			// has length one. For example, flow (0.5, 0) with down (1, 0) gives 0.5 / 0.5 = 1,
			// which counts as downstream.
			double flowCos = flowLen < 0.0001 ? Double.NaN : (f[0] * s.downX + f[1] * s.downZ) / flowLen;
			// A push under 0.01 per tick counts as none; the flow's cut-off is far smaller,
			// 0.0001.
			double driftCos = driftLen < 0.01 ? Double.NaN : (d[0] * s.downX + d[1] * s.downZ) / driftLen;
			// Above 0.5 means within 60 degrees of downstream, below -0.5 means within 60 degrees
			// of upstream, and anything between counts as sideways.
			if (Double.isNaN(flowCos)) {
				flowNone++;
			} else if (flowCos > 0.5) {
				flowSame++;
			} else if (flowCos < -0.5) {
				flowAgainst++;
			} else {
				flowSide++;
			}
			if (Double.isNaN(driftCos)) {
				driftNone++;
			} else if (driftCos > 0.5) {
				driftSame++;
			} else if (driftCos < -0.5) {
				driftAgainst++;
			} else {
				driftSide++;
			}
			// How the item's final motion lines up with the water's flow where it ended up.
			double waterLen = Math.hypot(d[2], d[3]);
			double endLen = Math.hypot(d[6], d[7]);
			// Unlike the two above, both vectors are normalised, so this is always a true cosine
			// or NaN.
			double localCos = endLen < 0.01 || waterLen < 0.0001 ? Double.NaN : (d[6] * d[2] + d[7] * d[3]) / endLen / waterLen;
			if (Double.isNaN(localCos)) {
				// A NaN here is counted with "other", while flow and push keep a separate "none"
				// count.
				localOther++;
			} else if (localCos > 0.5) {
				localSame++;
			} else if (localCos < -0.5) {
				localAgainst++;
			} else {
				localOther++;
			}
			lines.add(String.format(Locale.ROOT, "%d %d %.2f %.2f %.3f %.2f %.2f %d %d %d %.3f %.3f %.2f %.2f %.2f %.2f %.1f %.1f %.3f %.3f %.2f",
				s.x, s.z, s.axisCos, s.bedCos, s.t, s.downX, s.downZ, (int) f[2], (int) f[3], (int) f[4], f[0], f[1], flowCos,
				d[0], d[1], driftCos, d[4], d[5], d[2], d[3], localCos));
		}
		// Counts points whose downstream direction has a positive dot product with the river's
		// (ndx, ndz).
		long axis = samples.stream().filter(point -> point.axisCos > 0).count();
		long bed = samples.stream().filter(point -> point.bedCos >= BED_COS).count();
		long bedUnclear = samples.stream().filter(point -> Float.isNaN(point.bedCos)).count();
		// Leaves out unclear points; with none left, or no samples at all, the result is NaN.
		float bedMin = (float) samples.stream().filter(point -> !Float.isNaN(point.bedCos)).mapToDouble(point -> point.bedCos).min().orElse(Double.NaN);
		float axisMin = (float) samples.stream().mapToDouble(point -> point.axisCos).min().orElse(Double.NaN);
		// Nanoseconds are divided by 1e6 to give ms, and Math.max(1, …) keeps an empty sample list
		// from dividing by zero.
		String result = String.format(Locale.ROOT,
			"%d points (%d without water; downstream along the bed within 25 degrees %d, unclear %d, least cos %.2f; towards the mouth %d, least cos to the river's straight line %.2f); flow: downstream %d, upstream %d, sideways %d, none %d; push on an item after %d ticks: downstream %d, upstream %d, sideways %d, none %d (after %d, the water it drifted to: with its flow %d, against it %d, other %d); a chunk's current on a river %.2f ms (max %.2f), off %.2f ms (max %.2f)",
			samples.size(), noWater, bed, bedUnclear, bedMin, axis, axisMin,
			flowSame, flowAgainst, flowSide, flowNone,
			PUSH_TICKS, driftSame, driftAgainst, driftSide, driftNone,
			DRIFT_TICKS, localSame, localAgainst, localOther,
			onRiver[0] / 1e6 / Math.max(1, samples.size()), onRiver[1] / 1e6,
			offRiver[0] / 1e6 / Math.max(1, samples.size()), offRiver[1] / 1e6);
		lines.add(0, result);
		// The file begins with the summary, then the tick track, then the header and one row per
		// sample.
		lines.addAll(1, track);
		try {
			// Files.write with no options creates or truncates the file, so each run replaces the
			// previous table.
			Files.write(server.getServerDirectory().resolve("rtf-streamsflow.txt"), lines);
		} catch (IOException e) {
			RTFCommon.LOGGER.error("[RTF streamsflow] could not write the table", e);
		}
		RTFCommon.LOGGER.info("[RTF streamsflow] " + result);
	}

	/** Times the chunk current of each sample's chunk, shifted by offset chunks; returns the total and the longest, in nanoseconds. */
	private static long[] time(Heightmap heightmap, List<Sample> samples, int offset) {
		long total = 0;
		long max = 0;
		for (Sample s : samples) {
			long at = System.nanoTime();
			// The result is discarded; only the time the call takes is measured.
			RiverCurrent.chunk(heightmap.continent(), (s.x >> 4) + offset, (s.z >> 4) + offset);
			long spent = System.nanoTime() - at;
			total += spent;
			max = Math.max(max, spent);
		}
		return new long[] { total, max };
	}

	/**
	 * Fills the cell from the continent at (x, z), then asks for the downstream direction, which
	 * is written into land. Returns null when no river is hit or the point fails the filters
	 * below.
	 */
	private static Sample sample(Heightmap heightmap, Cell cell, int x, int z) {
		heightmap.continent().apply(cell.reset(), x, z);
		Rivermap rivermap = heightmap.continent().getRivermap(cell);
		RiverCurrent.Hit hit = new RiverCurrent.Hit();
		float[] land = new float[2];
		if (!RiverCurrent.downstream(rivermap, cell, x, z, land, hit)) {
			return null;
		}
		// Only points near the centre line and away from both ends of the segment.
		if (hit.d2 > CENTER * CENTER || hit.t < T_MIN || hit.t > T_MAX) {
			return null;
		}
		River river = hit.river().riverCarver().river;
		// axisCos is the dot product of the river's (ndx, ndz) with the downstream direction.
		return new Sample(x, z, hit.t,
			river.ndx * land[0] + river.ndz * land[1],
			bedCos(rivermap, hit.chain(), x, z, land),
			land[0], land[1]);
	}

	/**
	 * Reads the channel on a ring of {@code RING} blocks around the point and finds where the sign of
	 * the side distance changes. With exactly two such crossings, returns the cosine between the line
	 * from the upstream crossing to the downstream one and {@code down}; otherwise, or when the two
	 * crossings are too close together, NaN.
	 */
	private static float bedCos(Rivermap rivermap, Network[] networks, int x, int z, float[] down) {
		// From each packed reading, t takes the left half and s the right half.
		float[] t = new float[RING_STEPS];
		float[] s = new float[RING_STEPS];
		for (int i = 0; i < RING_STEPS; i++) {
			double angle = 2 * Math.PI * i / RING_STEPS;
			long reading = RiverCurrent.channel(rivermap, networks, x + RING * (float) Math.cos(angle), z + RING * (float) Math.sin(angle));
			t[i] = PosUtil.unpackLeftf(reading);
			s[i] = PosUtil.unpackRightf(reading);
		}
		int crossings = 0;
		double[] at = new double[2];
		double[] angleAt = new double[2];
		for (int i = 0; i < RING_STEPS; i++) {
			int j = (i + 1) % RING_STEPS;
			// j wraps around, so the last reading is paired with the first; a side distance of
			// exactly zero counts as non-negative.
			if ((s[i] < 0) == (s[j] < 0)) {
				continue;
			}
			// A third crossing ends the search at once with NaN.
			if (crossings == 2) {
				return Float.NaN;
			}
			// Linear interpolation between the two readings. For example, s_i = -1 and s_j = 3
			// give f = 0.25, a quarter of the way from i to j.
			double f = (double) s[i] / (s[i] - s[j]);
			at[crossings] = t[i] + f * (t[j] - t[i]);
			// The crossing's angle uses the fractional index i + f.
			angleAt[crossings++] = 2 * Math.PI * (i + f) / RING_STEPS;
		}
		if (crossings != 2) {
			return Float.NaN;
		}
		// The vector below runs from the crossing with the smaller t to the one with the larger t.
		// The ring radius cancels out, since only the direction is used.
		int from = at[0] < at[1] ? 0 : 1;
		int toward = 1 - from;
		double dx = Math.cos(angleAt[toward]) - Math.cos(angleAt[from]);
		double dz = Math.sin(angleAt[toward]) - Math.sin(angleAt[from]);
		double length = Math.hypot(dx, dz);
		// The two crossings share an angle, so no direction can be formed.
		if (length < 0.000001) {
			return Float.NaN;
		}
		// As with flowCos, this divides only by length, so it is a true cosine only when down has
		// length one.
		return (float) ((dx * down[0] + dz * down[1]) / length);
	}

	/** A river point with its downstream direction and how it lines up with the river and the bed. */
	private record Sample(int x, int z, float t, float axisCos, float bedCos, float downX, float downZ) {
	}
}
