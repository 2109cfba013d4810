package net.minecraft.util;

/** Plain stand-in for the game's client API (not the real game): one line of text as Font.split makes it. */
public record FormattedCharSequence(String text) {}
