/* Stand-in for Minecraft's WorldDataConfiguration: the datapacks of a world. */
package net.minecraft.world.level;

public record WorldDataConfiguration(DataPackConfig dataPacks) {
}
