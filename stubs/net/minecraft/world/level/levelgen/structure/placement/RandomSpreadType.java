/* Stand-in for Minecraft's RandomSpreadType: how a random spread picks the start within its cell. */
package net.minecraft.world.level.levelgen.structure.placement;

public enum RandomSpreadType {
	LINEAR
}
