/* Stand-in for Minecraft's ConfiguredFeature: a feature with its configuration (named here by key only). */
package net.minecraft.world.level.levelgen.feature;

public record ConfiguredFeature<FC, F>() {
}
