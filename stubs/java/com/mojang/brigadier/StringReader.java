/* Plain stand-in for Brigadier, written from the mod's callers. */
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.IntPredicate;

/** A cursor over the command text, with readers for the argument types. */
public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) { this.string = string; }

    public String getString() { return string; }

    public int getCursor() { return cursor; }

    public void setCursor(int cursor) { this.cursor = cursor; }

    public boolean canRead() { return cursor < string.length(); }

    public char peek() { return string.charAt(cursor); }

    public char read() { return string.charAt(cursor++); }

    public void skip() { cursor++; }

    public String getRemaining() { return string.substring(cursor); }

    /** Reads while {@code ok} accepts the next char; returns what was read. */
    private String readWhile(IntPredicate ok) {
        int start = cursor;
        while (canRead() && ok.test(peek())) skip();
        return string.substring(start, cursor);
    }

    private static boolean isNumberChar(int c) { return c >= '0' && c <= '9' || c == '.' || c == '-'; }

    /** An unquoted word: 0-9, A-Z, a-z and {@code _ - . +}; may be empty. */
    public String readUnquotedString() {
        return readWhile(c -> isNumberChar(c) || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c == '_'
            || c == '+');
    }

    /** A "quoted phrase"; a backslash escapes a quote or a backslash. */
    public String readQuotedString() throws CommandSyntaxException {
        // An empty input throws here, unlike Brigadier, which returns an empty string; only double
        // quotes open a string here, while Brigadier also accepts single quotes.
        if (!canRead() || read() != '"') throw new CommandSyntaxException("Expected quote to start a string");
        StringBuilder out = new StringBuilder();
        boolean escaped = false;
        while (canRead()) {
            char c = read();
            if (escaped) {
                if (c != '"' && c != '\\') throw new CommandSyntaxException("Invalid escape '\\" + c + "'");
                out.append(c);
                escaped = false;
            } else if (c == '\\') {
                escaped = true;
            } else if (c == '"') {
                return out.toString();
            } else {
                out.append(c);
            }
        }
        throw new CommandSyntaxException("Unclosed quoted string");
    }

    public int readInt() throws CommandSyntaxException {
        // A failed read leaves the cursor after the scanned characters, unlike Brigadier, which
        // resets it to where the number began; readDouble does the same.
        String s = readWhile(StringReader::isNumberChar);
        if (s.isEmpty()) throw new CommandSyntaxException("Expected integer");
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Invalid integer '" + s + "'");
        }
    }

    public double readDouble() throws CommandSyntaxException {
        String s = readWhile(StringReader::isNumberChar);
        if (s.isEmpty()) throw new CommandSyntaxException("Expected double");
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Invalid double '" + s + "'");
        }
    }

    public boolean readBoolean() throws CommandSyntaxException {
        // Only unquoted text is read here, unlike Brigadier, which also takes a quoted string, and
        // a bad value leaves the cursor moved instead of reset.
        String s = readUnquotedString();
        if (s.isEmpty()) throw new CommandSyntaxException("Expected bool");
        if (s.equals("true")) return true;
        if (s.equals("false")) return false;
        throw new CommandSyntaxException("Invalid boolean, expected true or false but found '" + s + "'");
    }
}
