package net.minecraft.world.item;

/** Plain stand-in for the game's API (not the real game): a kind of item, known by identity. */
public class Item {
}
