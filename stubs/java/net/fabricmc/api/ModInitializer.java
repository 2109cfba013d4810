package net.fabricmc.api;

/** Plain stand-in for the Fabric loader/API (not the real Fabric): the "main" entrypoint. */
public interface ModInitializer {
    void onInitialize();
}
