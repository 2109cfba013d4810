package net.minecraft.client;

import net.minecraft.network.chat.Component;

/** Plain stand-in for the game's client API (not the real game): a named key and its pending presses. */
public class KeyMapping {
    private final String name;
    private final int key;
    private int clicks;

    public KeyMapping(String name, int key) {
        this.name = name;
        this.key = key;
    }

    public String getName() {
        return name;
    }

    /** True once per press not yet consumed. */
    public boolean consumeClick() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    /** The key's name: its character when printable, "none" when unbound, else "key " and the code. */
    public Component getTranslatedKeyMessage() {
        if (key == -1) return Component.literal("none");
        return Component.literal(key >= 32 && key < 127 ? String.valueOf((char) key) : "key " + key);
    }

    /** Host-side: one press of the key. */
    public void press() {
        clicks++;
    }
}
