package net.fabricmc.api;

/** Plain stand-in for the Fabric loader/API (not the real Fabric): the "client" entrypoint. */
public interface ClientModInitializer {
    void onInitializeClient();
}
