package net.minecraft.world.item;

/** Plain stand-in for the game's API (not the real game): the items in use. */
public final class Items {
    public static final Item AIR = new Item();
    public static final Item STICK = new Item();
}
