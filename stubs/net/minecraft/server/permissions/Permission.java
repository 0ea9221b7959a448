/* Stand-in for Minecraft's Permission: one permission, held from a permission level up. */
package net.minecraft.server.permissions;

public record Permission(int level) {
}
