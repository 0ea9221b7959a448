/* Stand-in for Minecraft's PermissionSet: the permissions of a player, by its permission level. */
package net.minecraft.server.permissions;

public record PermissionSet(int level) {

	public boolean hasPermission(Permission permission) {
		return level >= permission.level();
	}
}
