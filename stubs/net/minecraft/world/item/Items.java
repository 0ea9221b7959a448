/* Stand-in for Minecraft's Items: the game's items that the mod names. */
package net.minecraft.world.item;

public final class Items {
	public static final Item OAK_BOAT = new Item();

	private Items() {}
}
