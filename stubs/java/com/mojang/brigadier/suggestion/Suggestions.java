/* Plain stand-in for Brigadier, written from the mod's callers. */
package com.mojang.brigadier.suggestion;

import java.util.List;

/** The completions a provider gave. */
public final class Suggestions {
    private final List<Suggestion> list;

    public Suggestions(List<Suggestion> list) { this.list = list; }

    public List<Suggestion> getList() { return list; }
}
