/*
 * A square of generated cells: 2^tileSize chunks a side plus a border on every side that the
 * filters read past the edge. Cells are stored row by row over the whole side, border included.
 * A tile from the generator's grid covers the blocks from its position times its size; a zoomed
 * tile covers a wider area, one cell for each zoom blocks.
 */
package telrero.reterraforged.world.worldgen.densityfunction.tile;

import telrero.reterraforged.world.worldgen.cell.Cell;
import telrero.reterraforged.world.worldgen.densityfunction.tile.filter.Filterable;

public class Tile implements Filterable, AutoCloseable {
	private final int x;
	private final int z;
	private final Size blockSize;
	private final Size chunkSize;
	private final Cell[] backing;

	public Tile(int x, int z, int chunks, int border) {
		this.x = x;
		this.z = z;
		this.blockSize = new Size(chunks << 4, border);
		this.chunkSize = new Size(chunks, (border + 15) >> 4);
		int total = this.blockSize.total();
		this.backing = new Cell[total * total];
		for (int i = 0; i < this.backing.length; i++) {
			this.backing[i] = new Cell();
		}
	}

	/** A side: its inner size, the border on each side of it, and the two together. */
	public record Size(int size, int border) {

		public int total() {
			return this.size + 2 * this.border;
		}
	}

	public interface Visitor {
		void visit(Cell cell, int x, int z);
	}

	public int getX() {
		return this.x;
	}

	public int getZ() {
		return this.z;
	}

	public Size getBlockSize() {
		return this.blockSize;
	}

	public Size getChunksSize() {
		return this.chunkSize;
	}

	/** All cells, border included, row by row with a stride of the total side. */
	public Cell[] getBacking() {
		return this.backing;
	}

	@Override
	public Cell getCellRaw(int x, int z) {
		return this.backing[z * this.blockSize.total() + x];
	}

	/** The cell of a block column inside this tile of the generator's grid. */
	public Cell lookup(int blockX, int blockZ) {
		int size = this.blockSize.size();
		int border = this.blockSize.border();
		return this.getCellRaw(blockX - this.x * size + border, blockZ - this.z * size + border);
	}

	public Chunk getChunkWriter(int chunkX, int chunkZ) {
		return new Chunk(chunkX, chunkZ);
	}

	/** Visits the cells inside the border, with their place in that inner square. */
	public void iterate(Visitor visitor) {
		int size = this.blockSize.size();
		int border = this.blockSize.border();
		for (int z = 0; z < size; z++) {
			for (int x = 0; x < size; x++) {
				visitor.visit(this.getCellRaw(x + border, z + border), x, z);
			}
		}
	}

	/** A tile holds nothing but its cells, so closing it leaves them to the collector. */
	@Override
	public void close() {
	}

	/** One chunk of the tile, counted in chunks from the corner inside the border. */
	public final class Chunk {
		private final int chunkX;
		private final int chunkZ;

		private Chunk(int chunkX, int chunkZ) {
			this.chunkX = chunkX;
			this.chunkZ = chunkZ;
		}

		/** The chunk's first block column, counted from the corner inside the border. */
		public int getBlockX() {
			return this.chunkX << 4;
		}

		public int getBlockZ() {
			return this.chunkZ << 4;
		}

		public Cell getCell(int dx, int dz) {
			int border = Tile.this.blockSize.border();
			return Tile.this.getCellRaw(border + this.getBlockX() + dx, border + this.getBlockZ() + dz);
		}
	}
}
