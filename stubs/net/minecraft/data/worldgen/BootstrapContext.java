/* Stand-in for Minecraft's BootstrapContext: where a registry's built-in elements are registered. */
package net.minecraft.data.worldgen;

public interface BootstrapContext<T> {
}
