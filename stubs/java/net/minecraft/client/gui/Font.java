package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** Plain stand-in for the game's client API (not the real game): a font with a fixed 6 px per character. */
public final class Font {
    private static final int CHAR_W = 6;

    public int width(String text) {
        return text.length() * CHAR_W;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(text.text());
    }

    /** Word wrap: as many whole words per line as fit in width; a word too long for a line stands alone. */
    public List<FormattedCharSequence> split(Component text, int width) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ")) {
                String longer = line.isEmpty() ? word : line + " " + word;
                if (line.isEmpty() || width(longer) <= width) {
                    line = longer;
                } else {
                    lines.add(new FormattedCharSequence(line));
                    line = word;
                }
            }
            lines.add(new FormattedCharSequence(line));
        }
        return lines;
    }

    /** The longest start of text that fits in width. */
    public String plainSubstrByWidth(String text, int width) {
        return text.substring(0, Math.min(text.length(), Math.max(0, width / CHAR_W)));
    }
}
