/* Stand-in for Minecraft's SharedConstants: the game's version and the format of its data packs. */
package net.minecraft;

public final class SharedConstants {
	public static final String VERSION_STRING = "1.21.11";
	public static final int DATA_PACK_FORMAT = 94;

	private SharedConstants() {}
}
