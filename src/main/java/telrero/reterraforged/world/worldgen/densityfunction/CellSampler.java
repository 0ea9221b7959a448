/*
 * A density function that reads one value of the world's cell at the block column: the terrain's
 * height, its climate, how near a river it is, its terrain type. As data it names only the value;
 * bound to a random state (RTFRandomState.wrap) it reads that state's generator context through its
 * lookup, which makes no tile: a lookup, a biome search or a height reads the heightmap, whatever is
 * cached, and only the placing of structures (WorldLookup.inStructureGeneration) reads the tile of
 * the column where it is made. In the noise of a chunk that is generated (inChunk) it reads the
 * filtered tile of the column, making it. Unbound, or without a context, it gives the value of
 * an empty cell. The last column read is kept per thread, as every y of a column reads the same cell.
 */
package telrero.reterraforged.world.worldgen.densityfunction;

import java.util.function.ToDoubleFunction;

import org.jetbrains.annotations.Nullable;

import com.mojang.serialization.Codec;

import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.levelgen.DensityFunction;

import telrero.reterraforged.world.worldgen.GeneratorContext;
import telrero.reterraforged.world.worldgen.RTFRandomState;
import telrero.reterraforged.world.worldgen.cell.Cell;
import telrero.reterraforged.world.worldgen.cell.heightmap.WorldLookup;
import telrero.reterraforged.world.worldgen.cell.terrain.TerrainType;
import telrero.reterraforged.world.worldgen.densityfunction.tile.TileCache;

public final class CellSampler implements DensityFunction.SimpleFunction {
	public static final KeyDispatchDataCodec<CellSampler> CODEC = KeyDispatchDataCodec.of(Field.CODEC.fieldOf("field").xmap(CellSampler::new, CellSampler::field));
	private static final Cell EMPTY = new Cell();
	private static final ThreadLocal<Column> COLUMN = ThreadLocal.withInitial(Column::new);

	private final Field field;
	@Nullable
	private final RTFRandomState source;

	public CellSampler(Field field) {
		this(field, null);
	}

	private CellSampler(Field field, @Nullable RTFRandomState source) {
		this.field = field;
		this.source = source;
	}

	public Field field() {
		return this.field;
	}

	/** This sampler reading the generator context of the given random state. */
	public CellSampler bind(RTFRandomState source) {
		return new CellSampler(this.field, source);
	}

	/** This sampler in the noise of a chunk that is generated: it reads each column from its tile, making it. */
	public DensityFunction inChunk() {
		GeneratorContext generator = this.source == null ? null : this.source.generatorContext();
		return generator == null || generator.cache == null ? this : new Tiled(this.field, generator.cache);
	}

	/** Forgets the column kept for this thread, so the next read looks its cell up again. */
	public static void clearThreadLocalCache() {
		COLUMN.get().context = null;
	}

	@Override
	public double compute(FunctionContext context) {
		GeneratorContext generator = this.source == null ? null : this.source.generatorContext();
		return this.field.read.applyAsDouble(generator == null ? EMPTY : COLUMN.get().at(generator, context.blockX(), context.blockZ()));
	}

	@Override
	public double minValue() {
		return this.field.min;
	}

	@Override
	public double maxValue() {
		return this.field.max;
	}

	@Override
	public KeyDispatchDataCodec<? extends DensityFunction> codec() {
		return CODEC;
	}

	/** The cell of the last column a thread read. */
	private static final class Column {
		private final Cell cell = new Cell();
		@Nullable
		private GeneratorContext context;
		private int x;
		private int z;
		private boolean load;

		private Cell at(GeneratorContext context, int x, int z) {
			boolean load = WorldLookup.inStructureGeneration();
			if (context != this.context || x != this.x || z != this.z || load != this.load) {
				context.lookup.applyCell(this.cell.reset(), x, z, load);
				this.context = context;
				this.x = x;
				this.z = z;
				this.load = load;
			}
			return this.cell;
		}
	}

	/** A sampler's form in one chunk's noise: the cell of the last column it read, from that column's tile. */
	private static final class Tiled implements MarkerFunction.Mapped {
		private final Field field;
		private final TileCache cache;
		@Nullable
		private Cell cell;
		private int x;
		private int z;

		private Tiled(Field field, TileCache cache) {
			this.field = field;
			this.cache = cache;
		}

		@Override
		public double compute(FunctionContext context) {
			int x = context.blockX(), z = context.blockZ();
			if (this.cell == null || x != this.x || z != this.z) {
				this.cell = this.cache.provideAtChunk(x >> 4, z >> 4).lookup(x, z);
				this.x = x;
				this.z = z;
			}
			return this.field.read.applyAsDouble(this.cell);
		}

		@Override
		public double minValue() {
			return this.field.min;
		}

		@Override
		public double maxValue() {
			return this.field.max;
		}
	}

	/** The values of a cell that the data reads. */
	public enum Field implements StringRepresentable {
		HEIGHT("height", cell -> cell.height, 0.0, 1.0),
		TEMPERATURE("temperature", cell -> cell.temperature, -1.0, 1.0),
		MOISTURE("moisture", cell -> cell.moisture, -1.0, 1.0),
		EROSION("erosion", cell -> cell.erosion, -1.0, 1.0),
		WEIRDNESS("weirdness", cell -> cell.weirdness, -1.0, 1.0),
		RIVER_MASK("river_mask", cell -> cell.riverMask, 0.0, 1.0),
		/** The terrain type's ordinal, -1 where the cell has none. */
		TERRAIN("terrain", cell -> cell.terrain == null ? -1 : cell.terrain.ordinal(), -1.0, TerrainType.values().length);

		public static final Codec<Field> CODEC = StringRepresentable.fromEnum(Field::values);

		private final String name;
		private final ToDoubleFunction<Cell> read;
		private final double min;
		private final double max;

		Field(String name, ToDoubleFunction<Cell> read, double min, double max) {
			this.name = name;
			this.read = read;
			this.min = min;
			this.max = max;
		}

		@Override
		public String getSerializedName() {
			return this.name;
		}
	}
}
