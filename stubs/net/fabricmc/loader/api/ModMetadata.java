/* Stand-in for Fabric Loader's ModMetadata: a Fabric mod's details. */
package net.fabricmc.loader.api;

public interface ModMetadata {
	Version getVersion();
}
