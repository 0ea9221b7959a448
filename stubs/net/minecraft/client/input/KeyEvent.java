/* Stand-in for Minecraft's KeyEvent: a key pressed, with its scan code and modifier keys. */
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) implements InputWithModifiers {
}
