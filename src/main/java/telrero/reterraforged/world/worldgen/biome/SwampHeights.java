/*
 * Caps and adjusts swamp biome picks using per-column terrain data from the generator context.
 * limit and lowland set per-thread climate shifts in OFFSET and raise the global OFFSETTING count,
 * then call the caller's pickAgain supplier. The shifts take effect only where that picker passes
 * its target through the static offset method. Column surface heights, lowland membership and
 * basin membership are cached in a small per-thread Columns table. Swamp classification is cached
 * per biome holder in a concurrent map.
 */
package telrero.reterraforged.world.worldgen.biome;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Climate;

import telrero.reterraforged.world.worldgen.GeneratorContext;
import telrero.reterraforged.world.worldgen.cell.Cell;
import telrero.reterraforged.world.worldgen.cell.heightmap.Heightmap;
import telrero.reterraforged.world.worldgen.cell.heightmap.Levels;
import telrero.reterraforged.world.worldgen.cell.heightmap.WorldLookup;
import telrero.reterraforged.world.worldgen.terrablender.TBTargetPoint;
import telrero.reterraforged.world.worldgen.util.PosUtil;

/**
 * Caps swamps to a maximum height above sea level. When a swamp is picked on a column
 * whose surface is above the cap, the biome is picked again with increasingly lowered
 * erosion until a non-swamp is obtained. Optionally, non-swamp picks on lowland swamp
 * columns are picked again with fixed erosion and weirdness, keeping a swamp if one results.
 */
public final class SwampHeights {

	/**
	 * Erosion shifts tried in order (-0.25, -0.5, -0.75); the first pick that is not a
	 * swamp is used.
	 */
	private static final long[] EROSION_STEPS = {
		Climate.quantizeCoord(-0.25F),
		Climate.quantizeCoord(-0.5F),
		Climate.quantizeCoord(-0.75F)
	};

	/** Erosion forced onto the target when re-picking a lowland column. */
	private static final long OFFSET_EROSION = Climate.quantizeCoord(Erosion.LEVEL_3.mid());

	/** Weirdness forced onto the target when re-picking a lowland column. */
	private static final long OFFSET_WEIRDNESS = Climate.quantizeCoord(Weirdness.LOW_SLICE_NORMAL_DESCENDING.mid());

	private static final TagKey<Biome> IS_SWAMP = TagKey.create(Registries.BIOME, Identifier.parse("c:is_swamp"));
	private static final String[] SWAMP_TOKENS = {
		"swamp", "marsh", "bayou", "bog", "fen", "mire", "wetland", "mangrove", "muskeg", "floodplain"
	};

	/**
	 * Lowland re-picks only apply to positions at most this many blocks below the
	 * column's surface.
	 */
	private static final int LOWLAND_DEPTH = 16;

	/** Per-thread shifts: [0] erosion step, [1] forced erosion, [2] forced weirdness. */
	private static final ThreadLocal<long[]> OFFSET = ThreadLocal.withInitial(() -> new long[3]);

	/**
	 * Number of re-picks currently in progress; {@link #offset} leaves targets untouched
	 * while it is zero.
	 */
	private static final AtomicInteger OFFSETTING = new AtomicInteger();

	private final WorldLookup lookup;
	private final Levels levels;
	private final int maxY;
	private final boolean lowlands;
	private final boolean basinsOnly;
	private final Map<Holder<Biome>, Boolean> swamps = new ConcurrentHashMap<>();
	private final ThreadLocal<Columns> columns = ThreadLocal.withInitial(Columns::new);

	public SwampHeights(GeneratorContext ctx, int maxAboveSea, boolean lowlands, boolean basinsOnly) {
		this.lookup = ctx.lookup;
		this.levels = ctx.levels;
		// A non-positive maxAboveSea disables the cap by using Integer.MAX_VALUE, which limit
		// treats as "no cap". For example, water level 63 with maxAboveSea 10 gives a cap of 73.
		this.maxY = maxAboveSea > 0 ? ctx.levels.waterLevel + maxAboveSea : Integer.MAX_VALUE;
		this.lowlands = lowlands;
		this.basinsOnly = basinsOnly;
	}

	/**
	 * Applies the calling thread's active shifts to a target. Returns the target
	 * unchanged when no re-pick is in progress.
	 */
	public static Climate.TargetPoint offset(Climate.TargetPoint target) {
		// The counter is global, so it can be nonzero because of another thread. In that case this
		// thread's own slots are still zero and the target falls through unchanged below.
		if(OFFSETTING.get() == 0) {
			return target;
		}

		long[] offset = OFFSET.get();
		// The lowland check runs first, so when both kinds of shift are set the forced erosion and
		// weirdness win over the erosion step.
		if(offset[1] != 0) {
			// lowland re-pick: replace erosion and weirdness with the forced values
			Climate.TargetPoint lifted = new Climate.TargetPoint(
				target.temperature(),
				target.humidity(),
				target.continentalness(),
				offset[1],
				target.depth(),
				offset[2]);
			if((Object) target instanceof TBTargetPoint source && (Object) lifted instanceof TBTargetPoint dest) {
				dest.setUniqueness(source.getUniqueness());
			}
			return lifted;
		}

		if(offset[0] == 0) {
			return target;
		}

		Climate.TargetPoint eroded = new Climate.TargetPoint(
			target.temperature(),
			target.humidity(),
			target.continentalness(),
			target.erosion() + offset[0],
			target.depth(),
			target.weirdness());
		// carry the uniqueness over to the copy
		if((Object) target instanceof TBTargetPoint source && (Object) eroded instanceof TBTargetPoint dest) {
			dest.setUniqueness(source.getUniqueness());
		}
		return eroded;
	}

	/**
	 * Replaces a swamp picked on a column whose surface is above the cap by re-picking
	 * with each erosion step, returning the first non-swamp; otherwise keeps the original
	 * biome. Non-swamp picks go through the lowland check when enabled.
	 */
	public Holder<Biome> limit(int quartX, int quartY, int quartZ, Holder<Biome> biome, Supplier<Holder<Biome>> pickAgain) {
		if(!swamp(biome)) {
			return lowlands ? lowland(quartX, quartY, quartZ, biome, pickAgain) : biome;
		}
		if(maxY == Integer.MAX_VALUE) return biome;

		Columns columns = this.columns.get();
		// The cached surface is compared directly against maxY. With a cap of 73, a column whose
		// surface is 80 is re-picked, while one at 73 keeps its swamp.
		if(columns.surface[column(columns, quartX, quartZ)] <= maxY) return biome;

		long[] offset = OFFSET.get();
		OFFSETTING.incrementAndGet();
		try {
			for(long step : EROSION_STEPS) {
				// Each step replaces the previous one rather than adding to it. offset adds the
				// step to the original erosion, so the second try is the original minus 0.5, not
				// minus 0.75 in total.
				offset[0] = step;
				Holder<Biome> eroded = pickAgain.get();
				if(!swamp(eroded)) return eroded;
			}
			// If all three steps still give a swamp, the original swamp is kept.
			return biome;
		} finally {
			// Clearing in finally means an exception from pickAgain neither leaves this thread
			// shifted nor leaves the counter raised.
			offset[0] = 0;
			OFFSETTING.decrementAndGet();
		}
	}

	/**
	 * On a lowland swamp column at or below the cap, re-picks near the surface with the
	 * forced erosion and weirdness and uses the result if it is a swamp. With basins only,
	 * columns outside a basin region are left alone.
	 */
	private Holder<Biome> lowland(int quartX, int quartY, int quartZ, Holder<Biome> biome, Supplier<Holder<Biome>> pickAgain) {
		if(basinsOnly && !inBasinRegion(quartX, quartZ)) return biome;

		Columns columns = this.columns.get();
		int column = column(columns, quartX, quartZ);
		int surface = columns.surface[column];
		// QuartPos.toBlock turns the quart Y into block Y. For example, with a surface of 70,
		// quartY 13 gives block 52, which is below 54 and is skipped. quartY 14 gives block 56,
		// which is re-picked.
		if(!columns.lowland[column] || surface > maxY || QuartPos.toBlock(quartY) < surface - LOWLAND_DEPTH) {
			return biome;
		}

		long[] offset = OFFSET.get();
		OFFSETTING.incrementAndGet();
		try {
			offset[1] = OFFSET_EROSION;
			offset[2] = OFFSET_WEIRDNESS;
			Holder<Biome> dry = pickAgain.get();
			// The re-pick is kept only if it is a swamp, so this path can turn a non-swamp into a
			// swamp but never the reverse.
			return swamp(dry) ? dry : biome;
		} finally {
			offset[1] = 0;
			offset[2] = 0;
			OFFSETTING.decrementAndGet();
		}
	}

	/**
	 * Whether the region containing this column is a swamp basin region, cached per
	 * column.
	 */
	private boolean inBasinRegion(int quartX, int quartZ) {
		long key = PosUtil.pack(quartX, quartZ);
		Columns columns = this.columns.get();
		int slot = Columns.slot(quartX, quartZ);
		// The basin cache uses its own key array, so a column's surface can be cached while its
		// basin flag is stale, and the reverse.
		if(columns.basinKeys[slot] != key) {
			Heightmap heightmap = this.lookup.getHeightmap();
			Cell cell = new Cell();
			// The shift by 2 turns quart coordinates into block coordinates, with 4 blocks per
			// quart.
			heightmap.region().apply(cell, quartX << 2, quartZ << 2);

			columns.basin[slot] = heightmap.swampBasins().isBasinRegion(cell);
			columns.basinKeys[slot] = key;
		}
		return columns.basin[slot];
	}

	/**
	 * Resolves and caches a column's surface height and lowland swamp membership,
	 * returning its slot.
	 */
	private int column(Columns columns, int quartX, int quartZ) {
		long key = PosUtil.pack(quartX, quartZ);
		int slot = Columns.slot(quartX, quartZ);
		if(columns.keys[slot] != key) {
			Cell cell = new Cell();
			this.lookup.applyCell(cell, quartX << 2, quartZ << 2, false, lowlands);

			// The surface is stored in the same units that limit and lowland compare against maxY
			// and against block Y.
			columns.surface[slot] = levels.scale(cell.height);

			// membership is only needed when lowland re-picks are enabled
			Heightmap heightmap = this.lookup.getHeightmap();
			// Membership stays false whenever lowland re-picks are off, so lowland never reads a
			// true flag that was built without them.
			columns.lowland[slot] = lowlands && (heightmap.isLowlandSwamp(cell) || heightmap.isLowSwampLand(cell));

			columns.keys[slot] = key;
		}
		return slot;
	}

	private boolean swamp(Holder<Biome> biome) {
		// computeIfAbsent on the concurrent map lets many threads share one classification per
		// holder, so the tag and token tests run about once per biome.
		return swamps.computeIfAbsent(biome, SwampHeights::isSwamp);
	}

	/**
	 * A biome is swamp-like if it carries the {@code #c:is_swamp} tag or its id path
	 * contains a listed token (swamp, bayou, bog...).
	 */
	public static boolean isSwamp(Holder<Biome> biome) {
		if(biome.is(IS_SWAMP)) {
			return true;
		}

		// The token test is a plain substring match on the id path, so an id whose path contains
		// "mangrove" or "bog" counts even without the tag.
		String path = biome.unwrapKey().map(key -> key.identifier().getPath()).orElse("");
		for(String token : SWAMP_TOKENS) {
			if(path.contains(token)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Each thread owns its own Columns, so the arrays are read and written without locking.
	 */
	private static final class Columns {
		private static final int SIZE = 16;

		private final long[] keys = new long[SIZE];
		private final int[] surface = new int[SIZE];
		private final boolean[] lowland = new boolean[SIZE];
		private final long[] basinKeys = new long[SIZE];
		private final boolean[] basin = new boolean[SIZE];

		private Columns() {
			Arrays.fill(this.keys, Long.MIN_VALUE);
			Arrays.fill(this.basinKeys, Long.MIN_VALUE);
		}

		/** A direct-mapped slot; colliding columns simply re-resolve. */
		private static int slot(int quartX, int quartZ) {
			// Uses the low two bits of each quart coordinate, giving 16 slots over a 4 by 4 quart
			// area. For example, quartX 5 and quartZ 6 give 1 | (2 << 2) = 9. Columns that share
			// those bits evict each other, and the key check catches the mismatch.
			return (quartX & 3) | ((quartZ & 3) << 2);
		}
	}
}
