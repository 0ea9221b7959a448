/* Stand-in for Minecraft's CommonComponents: texts the game's screens share. */
package net.minecraft.network.chat;

public final class CommonComponents {
	private CommonComponents() {}

	public static MutableComponent optionNameValue(Component name, Component value) {
		return Component.translatable("options.generic_value", name, value);
	}
}
