/* Stand-in for Fabric Loader's ModContainer: a loaded Fabric mod. */
package net.fabricmc.loader.api;

public interface ModContainer {
	ModMetadata getMetadata();
}
