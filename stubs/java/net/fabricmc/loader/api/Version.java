package net.fabricmc.loader.api;

/** Plain stand-in for the Fabric loader/API (not the real Fabric): a mod version. */
public interface Version {
    String getFriendlyString();
}
