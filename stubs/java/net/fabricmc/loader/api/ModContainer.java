package net.fabricmc.loader.api;

import net.fabricmc.loader.api.metadata.ModMetadata;

/** Plain stand-in for the Fabric loader/API (not the real Fabric): a loaded mod. */
public interface ModContainer {
    ModMetadata getMetadata();
}
