package net.minecraft.server.level;

/** Plain stand-in for the game's API (not the real game): settings a client sends when it joins. */
public record ClientInformation(String language) {}
