/* Stand-in for Minecraft's CloudStatus: how the clouds are drawn (this client draws none). */
package net.minecraft.client;

public enum CloudStatus {
	OFF
}
