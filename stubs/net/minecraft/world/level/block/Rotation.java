/* Stand-in for Minecraft's Rotation: how a placed template is turned about the vertical axis. */
package net.minecraft.world.level.block;

public enum Rotation {
	NONE,
	CLOCKWISE_90,
	CLOCKWISE_180,
	COUNTERCLOCKWISE_90
}
