/* Stand-in for Minecraft's Mirror: how a placed template is mirrored (none, left to right, front to back). */
package net.minecraft.world.level.block;

public enum Mirror {
	NONE,
	LEFT_RIGHT,
	FRONT_BACK
}
