package net.minecraft.world.entity;

/** Plain stand-in for the game's API (not the real game): why an entity is created. */
public enum EntitySpawnReason {
    COMMAND
}
