/* Stand-in for Minecraft's MapColor: the colour a block shows on maps, as RGB; none is 0. */
package net.minecraft.world.level.material;

public class MapColor {
	public static final MapColor NONE = new MapColor(0);
	public static final MapColor STONE = new MapColor(0x707070);

	public final int col;

	public MapColor(int col) {
		this.col = col;
	}
}
