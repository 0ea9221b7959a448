/* Stand-in for Minecraft's ComponentContents: what a chat text holds, as plain text. */
package net.minecraft.network.chat;

public interface ComponentContents {
	String text();
}
