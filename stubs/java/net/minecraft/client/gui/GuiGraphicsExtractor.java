package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * Plain stand-in for the game's client API (not the real game): what a frame draws, recorded
 * instead of rasterised. Texts are kept in order as lines; fills are not kept (a frame is printed
 * as its texts and widgets).
 */
public final class GuiGraphicsExtractor {
    /** Host-side: the frame's lines, in drawing order. */
    public final List<String> lines = new ArrayList<>();

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void text(Font font, String text, int x, int y, int color) {
        lines.add(text);
    }

    public void text(Font font, Component text, int x, int y, int color) {
        lines.add(text.getString());
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color) {
        lines.add(text.text());
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        lines.add(text);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        lines.add(text.getString());
    }
}
