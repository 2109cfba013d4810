package net.minecraft.network.chat;

import java.util.List;

/** Plain stand-in for the game's API (not the real game): chat text, a content followed by sibling components. */
public interface Component {
    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }

    /** Text looked up by {@code key} in the en_us language files, with {@code %s} filled from {@code args}. */
    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent empty() { return literal(""); }

    /** The plain text of this component and its siblings. */
    String getString();

    MutableComponent copy();

    Style getStyle();

    List<Component> getSiblings();
}
