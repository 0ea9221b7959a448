/*
 * Scans every cell of a tile and turns shore cells stony when the cell eight blocks away along
 * either axis, in any of the four directions, reaches the shore height limit. Cells are changed in
 * place as the scan goes.
 */
package telrero.reterraforged.world.worldgen.densityfunction.tile.filter;

import telrero.reterraforged.world.worldgen.cell.Cell;
import telrero.reterraforged.world.worldgen.cell.heightmap.Levels;
import telrero.reterraforged.world.worldgen.cell.heightmap.Shores;

public record SteepShores(Levels levels) implements Filter {

    @Override
    public void apply(Filterable map, int seedX, int seedZ, int iterations) {
        int total = map.getBlockSize().total();
        for (int z = 0; z < total; z++) {
            for (int x = 0; x < total; x++) {
                Cell cell = map.getCellRaw(x, z);
                if (Shores.isShore(cell, this.levels)) {
                    float limit = Shores.limit(cell, this.levels);
                    // The OR short-circuits, so checking stops at the first neighbour that reaches
                    // the limit.
                    if (rises(map, total, x + Shores.NEAR, z, limit) || rises(map, total, x - Shores.NEAR, z, limit)
                            || rises(map, total, x, z + Shores.NEAR, limit) || rises(map, total, x, z - Shores.NEAR, limit)) {
                        Shores.makeStony(cell);
                    }
                }
            }
        }
    }

    private static boolean rises(Filterable map, int total, int x, int z, float limit) {
        // Neighbours beyond the tile edge never count, so shores on the border are judged only by
        // the neighbours inside the tile.
        if (x < 0 || z < 0 || x >= total || z >= total) {
            return false;
        }
        Cell neighbour = map.getCellRaw(x, z);
        // Absent neighbour cells are skipped whatever their height field holds.
        return !neighbour.isAbsent() && neighbour.height >= limit;
    }
}
