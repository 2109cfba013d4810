package me.talnomex.bigdoors.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * Piezas de dibujo de las pantallas y del HUD, con el aspecto de DoorButton: rellenos planos,
 * contorno oscuro y bordes con luz y sombra.
 */
final class DoorUi {
    private DoorUi() {
    }

    /** The panel behind a screen or the HUD. */
    static void panel(GuiGraphicsExtractor g, int x, int y, int w, int h) {
        box(g, x, y, w, h, 0xFF000000, 0xFF232325, 0xFF3F3F42, 0xFF141415);
    }

    /** The title band at the top of a panel, inside its outline. */
    static void header(GuiGraphicsExtractor g, int x, int y, int w, int h) {
        g.fill(x + 1, y + 1, x + w - 1, y + h, 0xFF2E2E31);
        g.fill(x + 1, y + 1, x + w - 1, y + 2, 0xFF4A4A4D);
        // Una línea negra separa la banda del cuerpo del panel.
        g.fill(x + 1, y + h - 1, x + w - 1, y + h, 0xFF000000);
    }

    /** The background of one door row in the list. */
    static void row(GuiGraphicsExtractor g, int x, int y, int w, int h) {
        box(g, x, y, w, h, 0xFF000000, 0xFF2A2A2D, 0xFF38383B, 0xFF1C1C1E);
    }

    /** A 10 px box for a HUD step: green with a tick when done, a white outline when current. */
    static void checkbox(GuiGraphicsExtractor g, int x, int y, boolean done, boolean now) {
        // The current step gets a white outline in place of the black one.
        int outline = now ? 0xFFFFFFFF : 0xFF000000;
        if (done) {
            box(g, x, y, 10, 10, outline, 0xFF3C8527, 0xFF6CC35A, 0xFF1D4E12);
        } else {
            box(g, x, y, 10, 10, outline, 0xFF3A3A3C, 0xFF4A4A4C, 0xFF2A2A2C);
        }
        if (done) {
            // The tick: two pixels tall per column, down for three columns, then up.
            int[] dy = {3, 4, 5, 4, 3, 2};
            for (int i = 0; i < dy.length; i++) {
                g.fill(x + 2 + i, y + dy[i], x + 3 + i, y + dy[i] + 2, 0xFFFFFFFF);
            }
        }
    }

    /** Draws the text word-wrapped to width w, one line each 10 px (SessionHud counts on that). */
    static void wrap(GuiGraphicsExtractor g, Font font, Component text, int x, int y, int w, int color) {
        for (FormattedCharSequence line : font.split(text, w)) {
            g.text(font, line, x, y, color);
            y += 10;
        }
    }

    /** Outline, body, a light top and left edge and a dark bottom and right edge, in that order. */
    private static void box(GuiGraphicsExtractor g, int x, int y, int w, int h, int outline, int body, int light,
                            int dark) {
        g.fill(x, y, x + w, y + h, outline);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, body);
        g.fill(x + 1, y + 1, x + w - 1, y + 2, light);
        g.fill(x + 1, y + 1, x + 2, y + h - 1, light);
        // The dark edges go last, so they cover the light ones at the corners.
        g.fill(x + 1, y + h - 2, x + w - 1, y + h - 1, dark);
        g.fill(x + w - 2, y + 1, x + w - 1, y + h - 1, dark);
    }
}
