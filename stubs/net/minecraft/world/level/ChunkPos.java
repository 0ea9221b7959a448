/* Stand-in for Minecraft's ChunkPos: the position of a chunk, 16 by 16 blocks. */
package net.minecraft.world.level;

public record ChunkPos(int x, int z) {

	public int getMinBlockX() {
		return x << 4;
	}

	public int getMinBlockZ() {
		return z << 4;
	}
}
