package net.minecraft.world;

/** Plain stand-in for the game's API (not the real game): PASS lets the game go on, FAIL cancels. */
public enum InteractionResult {
    PASS, FAIL
}
