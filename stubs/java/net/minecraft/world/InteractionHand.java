package net.minecraft.world;

/** Plain stand-in for the game's API (not the real game): the hand a player uses. */
public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
