package net.minecraft.world.item;

import net.minecraft.resources.Identifier;

/** Plain stand-in for the game's API (not the real game): a kind of item, named by its id. */
public class Item {
    private final Identifier id;

    Item(String path) { this.id = Identifier.fromNamespaceAndPath("minecraft", path); }

    @Override
    public String toString() { return id.toString(); }
}
