/* Plain stand-in for Brigadier, written from the mod's callers. */
package com.mojang.brigadier.suggestion;

import java.util.List;

/** The completions a provider gave, each the full text of the token. */
public record Suggestions(List<String> list) {}
