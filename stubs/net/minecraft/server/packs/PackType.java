/* Stand-in for Minecraft's PackType: the kind of files a pack holds (here, server data). */
package net.minecraft.server.packs;

public enum PackType {
	SERVER_DATA
}
