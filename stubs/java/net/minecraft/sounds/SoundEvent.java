package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/** Plain stand-in for the game's API (not the real game): a sound, named by its id. */
public record SoundEvent(Identifier location) {
    @Override
    public String toString() { return location.toString(); }
}
