/* Stand-in for Minecraft's Structure: a kind of structure, started in the chunks its structure sets' placements pick. */
package net.minecraft.world.level.levelgen.structure;

public class Structure {
}
