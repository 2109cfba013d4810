/* Plain stand-in for Brigadier, written from the mod's callers. */
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A non-empty string argument: one word, a word or "quoted phrase", or the rest of the line. */
public final class StringArgumentType implements ArgumentType<String> {
    private enum Kind { WORD, STRING, GREEDY }

    private final Kind kind;

    private StringArgumentType(Kind kind) { this.kind = kind; }

    public static StringArgumentType word() { return new StringArgumentType(Kind.WORD); }

    public static StringArgumentType string() { return new StringArgumentType(Kind.STRING); }

    public static StringArgumentType greedyString() { return new StringArgumentType(Kind.GREEDY); }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        if (kind == Kind.STRING && reader.canRead() && reader.peek() == '"') return reader.readQuotedString();
        String s;
        if (kind == Kind.GREEDY) {
            s = reader.getRemaining();
            reader.setCursor(reader.getString().length());
        } else {
            s = reader.readUnquotedString();
        }
        // Empty input throws here for all three kinds, unlike Brigadier, which returns the empty
        // string.
        if (s.isEmpty()) throw new CommandSyntaxException("Expected string");
        return s;
    }
}
