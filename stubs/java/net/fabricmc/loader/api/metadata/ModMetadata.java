package net.fabricmc.loader.api.metadata;

import net.fabricmc.loader.api.Version;

/** Plain stand-in for the Fabric loader/API (not the real Fabric): what fabric.mod.json says. */
public interface ModMetadata {
    Version getVersion();
}
