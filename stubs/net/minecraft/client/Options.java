/* Stand-in for Minecraft's Options: the client's options the code sets. */
package net.minecraft.client;

public class Options {
	private final OptionInstance<Integer> renderDistance = new OptionInstance<>(12);
	private final OptionInstance<CloudStatus> cloudStatus = new OptionInstance<>(CloudStatus.OFF);

	public OptionInstance<Integer> renderDistance() {
		return renderDistance;
	}

	public OptionInstance<CloudStatus> cloudStatus() {
		return cloudStatus;
	}
}
