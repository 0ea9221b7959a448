/* Stand-in for Minecraft's QuartPos: biome coordinates, one for every four blocks. */
package net.minecraft.core;

public final class QuartPos {
	private QuartPos() {}

	public static int fromBlock(int block) {
		return block >> 2;
	}

	public static int toBlock(int quart) {
		return quart << 2;
	}
}
