/* Stand-in for Minecraft's PlacedFeature: a configured feature with where it is placed (named here by key only). */
package net.minecraft.world.level.levelgen.placement;

public record PlacedFeature() {
}
