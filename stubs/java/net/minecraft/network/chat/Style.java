package net.minecraft.network.chat;

import java.util.EnumMap;

import net.minecraft.ChatFormatting;

/** Plain stand-in for the game's API (not the real game): an immutable text style (a colour and on/off/unset formats). */
public final class Style {
    public static final Style EMPTY = new Style(null, new EnumMap<>(ChatFormatting.class));

    private final ChatFormatting color;
    private final EnumMap<ChatFormatting, Boolean> formats;

    private Style(ChatFormatting color, EnumMap<ChatFormatting, Boolean> formats) {
        this.color = color;
        this.formats = formats;
    }

    /** The colour format, or null when none is set. */
    public ChatFormatting getColor() { return color; }

    public boolean isBold() { return Boolean.TRUE.equals(formats.get(ChatFormatting.BOLD)); }

    public Style withItalic(Boolean italic) { return with(ChatFormatting.ITALIC, italic); }

    /** A colour replaces the colour, RESET clears everything, any other format is switched on. */
    public Style applyFormat(ChatFormatting f) {
        if (f == ChatFormatting.RESET) {
            return EMPTY;
        }
        return f.isColor() ? new Style(f, formats) : with(f, true);
    }

    private Style with(ChatFormatting f, Boolean on) {
        EnumMap<ChatFormatting, Boolean> copy = new EnumMap<>(formats);
        copy.put(f, on);
        return new Style(color, copy);
    }
}
