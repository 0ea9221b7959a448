/*
 * Stand-in for Minecraft's DataGenerator: runs data providers that write a pack's files into an
 * output folder.
 */
package net.minecraft.data;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletionException;

public class DataGenerator {
	private final Path outputFolder;
	private final List<DataProvider> providers = new ArrayList<>();

	public DataGenerator(Path outputFolder) {
		this.outputFolder = outputFolder;
	}

	/** The providers of the pack written at the output folder. */
	public PackGenerator getVanillaPack(boolean toRun) {
		return new PackGenerator(toRun, new PackOutput(outputFolder));
	}

	public void run() throws IOException {
		for (DataProvider provider : providers) {
			try {
				provider.run(CachedOutput.NO_CACHE).join();
			} catch (CompletionException e) {
				throw e.getCause() instanceof IOException io ? io : new IOException(provider.getName() + " failed", e.getCause());
			}
		}
	}

	public class PackGenerator {
		private final boolean toRun;
		private final PackOutput output;

		private PackGenerator(boolean toRun, PackOutput output) {
			this.toRun = toRun;
			this.output = output;
		}

		public <T extends DataProvider> T addProvider(DataProvider.Factory<T> factory) {
			T provider = factory.create(output);
			if (toRun) {
				providers.add(provider);
			}
			return provider;
		}
	}
}
