/* Stand-in for Minecraft's TicketType: a kind of ticket that keeps chunks loaded. */
package net.minecraft.server.level;

public final class TicketType {
	/** Set by a command, kept until removed. */
	public static final TicketType FORCED = new TicketType("forced");

	private final String name;

	private TicketType(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
