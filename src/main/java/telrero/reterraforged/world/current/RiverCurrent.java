/*
 * Finds, for a block position, the nearest river carver's channel and which way along it the water
 * runs, then packs that for a whole chunk. downstream warps the position and walks every network
 * tree that holds it through nearest, keeping in a Hit the chain of networks from the root down to
 * the closest accepted river. It then replays that same chain with channel at four points around
 * the position to read how the along-river and across-river coordinates change. chunk calls
 * downstream on a 4x4 grid and stores the results as bytes, which key and index address.
 */
package telrero.reterraforged.world.current;

import java.util.Arrays;

import telrero.reterraforged.world.worldgen.cell.Cell;
import telrero.reterraforged.world.worldgen.cell.continent.Continent;
import telrero.reterraforged.world.worldgen.cell.rivermap.Rivermap;
import telrero.reterraforged.world.worldgen.cell.rivermap.river.Network;
import telrero.reterraforged.world.worldgen.cell.rivermap.river.River;
import telrero.reterraforged.world.worldgen.cell.rivermap.river.RiverCarver;
import telrero.reterraforged.world.worldgen.cell.rivermap.river.RiverWarp;
import telrero.reterraforged.world.worldgen.noise.domain.Domain;
import telrero.reterraforged.world.worldgen.noise.module.Line;
import telrero.reterraforged.world.worldgen.util.PosUtil;

// The direction the water of the nearest river runs at a spot, found on the same warped river
// lines the carver uses.
public final class RiverCurrent {

    // A chunk is sampled on a 4x4 grid of 4-block cells, two bytes (x and z) per cell.
    public static final int CELLS = 4;
    public static final int CELL_SIZE = 4;
    /**
     * Two bytes for each of the 16 cells, so 32.
     */
    public static final int BYTES = CELLS * CELLS * 2;

    // Distance of the samples either side of a spot.
    private static final float STEP = 2.0F;
    /**
     * Lower bound of the mouth factor used as a distance multiplier; at 0.25 a point passes while
     * d2 is at most four times bankWidth2(t).
     */
    private static final float MOUTH_MIN = 0.25F;

    private RiverCurrent() {
    }

    // The nearest river found and the chain of networks leading down to it.
    public static final class Hit {

        /**
         * Networks on the current recursion path, grown by doubling when full; depth is how many
         * are filled.
         */
        Network[] chain = new Network[8];
        int depth;

        /**
         * Copy of the stack at the best match, root first, so channel can replay its warps in the
         * same order.
         */
        Network[] best;
        float mouth;

        public float t;
        public float d2 = Float.MAX_VALUE;

        public Network river() {
            return best == null ? null : best[best.length - 1];
        }

        public Network[] chain() {
            return best;
        }
    }

    // Writes the unit direction the water runs at a spot into out. True where there is a river.
    public static boolean downstream(Rivermap rivermap, Cell cell, float x, float z, float[] out, Hit hit) {
        // Clears the previous result so one Hit can be reused across calls, as chunk does.
        hit.best = null;
        hit.d2 = Float.MAX_VALUE;
        hit.depth = 0;
        hit.mouth = Math.max(MOUTH_MIN, RiverCarver.getMouthModifier(cell));

        // This is the same warp channel applies, so the samples below use the same coordinates as
        // this search.
        long warped = rivermap.riverWarp().warp(x, z, 0);
        float rx = Domain.offsetX(warped);
        float rz = Domain.offsetZ(warped);
        for (Network network : rivermap.networks()) {
            if (network.contains(rx, rz)) {
                nearest(network, rx, rz, hit);
            }
        }
        if (hit.best == null) {
            return false;
        }

        // The four samples give central differences over 2*STEP; each packs t on the left and the
        // signed distance from the river line on the right.
        long east = channel(rivermap, hit.best, x + STEP, z);
        long west = channel(rivermap, hit.best, x - STEP, z);
        long south = channel(rivermap, hit.best, x, z + STEP);
        long north = channel(rivermap, hit.best, x, z - STEP);
        float tx = PosUtil.unpackLeftf(east) - PosUtil.unpackLeftf(west);
        float tz = PosUtil.unpackLeftf(south) - PosUtil.unpackLeftf(north);
        float dx = PosUtil.unpackRightf(east) - PosUtil.unpackRightf(west);
        float dz = PosUtil.unpackRightf(south) - PosUtil.unpackRightf(north);

        // Rotating the gradient of the across-river distance by a quarter turn gives a direction
        // along the channel, which is then flipped to agree with the gradient of t. Example: dx=0,
        // dz=4 gives (4,0); with tx=-3, tz=0 the dot product is -12, so it becomes (-4,0).
        float vx = dz;
        float vz = -dx;
        float length = (float) Math.sqrt(vx * vx + vz * vz);
        if (length > 0.001F) {
            if (vx * tx + vz * tz < 0.0F) {
                vx = -vx;
                vz = -vz;
            }
        } else {
            // Where the across-river gradient vanishes, the gradient of t is used alone; a zero or
            // NaN length fails the test below and reports no river.
            vx = tx;
            vz = tz;
            length = (float) Math.sqrt(vx * vx + vz * vz);
            if (!(length > 0.0F)) {
                return false;
            }
        }

        out[0] = vx / length;
        out[1] = vz / length;
        return true;
    }

    // The directions of one chunk, or null where none of it has a river.
    public static byte[] chunk(Continent continent, int chunkX, int chunkZ) {
        Cell cell = new Cell();
        Hit hit = new Hit();
        float[] direction = new float[2];

        byte[] data = null;
        Rivermap rivermap = null;
        for (int i = 0; i < CELLS; i++) {
            for (int j = 0; j < CELLS; j++) {
                // Centre of cell (i, j): for chunkX=1 and i=3 this is 16+12+2=30.
                int x = (chunkX << 4) + i * CELL_SIZE + CELL_SIZE / 2;
                int z = (chunkZ << 4) + j * CELL_SIZE + CELL_SIZE / 2;

                continent.apply(cell.reset(), x, z);
                // Neighbouring samples usually share a continent cell, so the rivermap is fetched
                // again only when its position differs.
                if (rivermap == null || rivermap.getX() != cell.continentX || rivermap.getZ() != cell.continentZ) {
                    rivermap = continent.getRivermap(cell);
                }
                if (!downstream(rivermap, cell, x, z, direction, hit)) {
                    continue;
                }
                if (data == null) {
                    // Allocated on the first hit only, so a chunk with no river returns null;
                    // cells without a river stay 0,0.
                    data = new byte[BYTES];
                }
                int index = (i * CELLS + j) * 2;
                // Each component in -1..1 becomes a byte in -127..127.
                data[index] = (byte) Math.round(direction[0] * 127.0F);
                data[index + 1] = (byte) Math.round(direction[1] * 127.0F);
            }
        }
        return data;
    }

    public static long key(int chunkX, int chunkZ) {
        // Chunk x goes in the low 32 bits as unsigned and chunk z in the high 32; the mask stops a
        // negative x from filling the z bits.
        return (chunkX & 0xFFFFFFFFL) | ((long) chunkZ << 32);
    }

    public static int index(int blockX, int blockZ) {
        // Picks the slot chunk writes for the cell holding a block: blockX=-3 and blockZ=5 give
        // local 13 and 5, cells 3 and 1, and index (3*4+1)*2=26.
        return ((blockX & 15) / CELL_SIZE * CELLS + (blockZ & 15) / CELL_SIZE) * 2;
    }

    private static void nearest(Network network, float x, float z, Hit hit) {
        RiverCarver carver = network.riverCarver();
        River river = carver.river;
        RiverWarp warp = carver.warp;

        // t is the position along the line from (x1, z1) to (x2, z2), with 0 and 1 at its ends.
        float t = Line.distanceOnLine(x, z, river.x1, river.z1, river.x2, river.z2);
        if (warp.test(t)) {
            long offset = warp.getOffset(x, z, t, river);
            x += PosUtil.unpackLeftf(offset);
            z += PosUtil.unpackRightf(offset);
            t = Line.distanceOnLine(x, z, river.x1, river.z1, river.x2, river.z2);
        }

        // The network is pushed before its children are visited and popped at the end, so chain
        // always holds the path from the root.
        if (hit.depth == hit.chain.length) {
            hit.chain = Arrays.copyOf(hit.chain, hit.chain.length * 2);
        }
        hit.chain[hit.depth++] = network;

        // Only points between the ends count; d2 is measured to the point at t on the line, and
        // the match must both beat the best so far and lie within the bank width scaled by the
        // mouth factor.
        if (t > 0.0F && t < 1.0F) {
            float d2 = Line.distSq(x, z, river.x1 + t * river.dx, river.z1 + t * river.dz);
            if (d2 < hit.d2 && d2 * hit.mouth <= carver.bankWidth2(t)) {
                hit.d2 = d2;
                hit.t = t;
                hit.best = Arrays.copyOf(hit.chain, hit.depth);
            }
        }

        // Children get the coordinates already shifted by this river's warp, which channel
        // reproduces by applying the chain in order.
        for (Network child : network.children()) {
            nearest(child, x, z, hit);
        }
        hit.depth--;
    }

    /**
     * Replays the warps of every network in chain on one point and packs t with the signed offset
     * along the last river's normal. The chain must not be empty, because the last network's line
     * is the one measured.
     */
    public static long channel(Rivermap rivermap, Network[] chain, float blockX, float blockZ) {
        long warped = rivermap.riverWarp().warp(blockX, blockZ, 0);
        float x = Domain.offsetX(warped);
        float z = Domain.offsetZ(warped);

        float t = 0.0F;
        River river = null;
        for (Network network : chain) {
            river = network.riverCarver().river;
            RiverWarp warp = network.riverCarver().warp;
            t = Line.distanceOnLine(x, z, river.x1, river.z1, river.x2, river.z2);
            if (warp.test(t)) {
                long offset = warp.getOffset(x, z, t, river);
                x += PosUtil.unpackLeftf(offset);
                z += PosUtil.unpackRightf(offset);
                t = Line.distanceOnLine(x, z, river.x1, river.z1, river.x2, river.z2);
            }
        }

        float d = (x - river.x1) * river.normX + (z - river.z1) * river.normZ;
        return PosUtil.packf(t, d);
    }
}
