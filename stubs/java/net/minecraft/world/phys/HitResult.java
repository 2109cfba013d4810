package net.minecraft.world.phys;

/** Plain stand-in for the game's API (not the real game): what the player's aim hit. */
public abstract class HitResult {
    /** What kind of thing was hit. */
    public enum Type { BLOCK }
}
