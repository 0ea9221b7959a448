/* Stand-in for Minecraft's LevelBasedPermissionSet: the permissions of each permission level. */
package net.minecraft.server.permissions;

public final class LevelBasedPermissionSet {
	/** The owner's level, 4. */
	public static final PermissionSet OWNER = new PermissionSet(4);

	private LevelBasedPermissionSet() {}
}
