package net.minecraft.sounds;

/** Plain stand-in for the game's API (not the real game): the volume channel a sound plays on. */
public enum SoundSource { BLOCKS }
