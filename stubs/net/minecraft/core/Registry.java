/* Stand-in for Minecraft's Registry: named values of one kind. */
package net.minecraft.core;

public interface Registry<T> {
}
