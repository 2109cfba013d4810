/* Plain stand-in for Brigadier, written from the mod's callers. */
package com.mojang.brigadier.suggestion;

/** One completion: the full text of the token. */
public final class Suggestion {
    private final String text;

    public Suggestion(String text) { this.text = text; }

    public String getText() { return text; }
}
