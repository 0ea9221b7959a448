/* Stand-in for Minecraft's Component: a chat text, plain strings only. */
package net.minecraft.network.chat;

public interface Component {

	String getString();

	static Component literal(String text) {
		return () -> text;
	}
}
