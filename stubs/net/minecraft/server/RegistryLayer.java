/* Stand-in for Minecraft's RegistryLayer: the layers a server's registries are loaded in, in order. */
package net.minecraft.server;

public enum RegistryLayer {
	STATIC,
	WORLDGEN,
	DIMENSIONS,
	RELOADABLE
}
