/* Stand-in for Blaze3D's Window: the game's window, twice the GUI's size. */
package com.mojang.blaze3d.platform;

public class Window {
	public int getGuiScale() {
		return 2;
	}
}
