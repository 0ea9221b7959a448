/* Stand-in for NeoForge's ClientPlayerNetworkEvent: the client's player joining or leaving a server (LoggingOut). */
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
	public static class LoggingOut extends ClientPlayerNetworkEvent {
	}
}
