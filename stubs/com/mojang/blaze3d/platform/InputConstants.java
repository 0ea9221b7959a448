/* Stand-in for Blaze3D's InputConstants: the numbers of the mouse buttons and keys (GLFW's). */
package com.mojang.blaze3d.platform;

public final class InputConstants {
	public static final int MOUSE_BUTTON_LEFT = 0;
	public static final int MOUSE_BUTTON_RIGHT = 1;
	public static final int KEY_ESCAPE = 256;
	public static final int KEY_ENTER = 257;
	public static final int KEY_BACKSPACE = 259;

	private InputConstants() {}
}
