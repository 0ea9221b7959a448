/* Stand-in for Minecraft's DimensionType: a dimension's lowest y, its height, and the height within which portals and the like stay. */
package net.minecraft.world.level.dimension;

public record DimensionType(int minY, int height, int logicalHeight) {
}
