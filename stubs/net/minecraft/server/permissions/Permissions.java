/* Stand-in for Minecraft's Permissions: the permissions a player may hold. */
package net.minecraft.server.permissions;

public final class Permissions {
	/** Running the game master commands (permission level 2). */
	public static final Permission COMMANDS_GAMEMASTER = new Permission(2);

	private Permissions() {}
}
