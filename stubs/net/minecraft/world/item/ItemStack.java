/* Stand-in for Minecraft's ItemStack: an item in a slot or on the ground. */
package net.minecraft.world.item;

public final class ItemStack {
	private final Item item;

	public ItemStack(ItemLike item) {
		this.item = item.asItem();
	}
}
