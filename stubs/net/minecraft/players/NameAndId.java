/* Stand-in for Minecraft's NameAndId: a player's name and id. */
package net.minecraft.players;

import java.util.UUID;

public record NameAndId(UUID id, String name) {
}
