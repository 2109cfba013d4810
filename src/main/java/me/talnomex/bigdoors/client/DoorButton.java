/*
 * Draws a button with a bevelled fill in three tones. The tones depend on the active, primary and
 * marked state, a white frame appears while the button is hovered or focused, and a label that is
 * too wide is shortened with an ellipsis. Instances come only from the Spec builder, which holds
 * position, size and the primary flag until build.
 */
package me.talnomex.bigdoors.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * Botón de las pantallas de BigDoors: relleno con luz y sombra, contorno negro y un marco
 * blanco al señalarlo. El texto se recorta con puntos suspensivos si no cabe.
 */
final class DoorButton extends Button.Plain {

    private final boolean primary;
    /**
     * Set from outside after construction; unlike primary it can change, and it uses the same
     * green as a primary button.
     */
    boolean marked;

    private DoorButton(int x, int y, int w, int h, Component msg, OnPress onPress, boolean primary) {
        super(x, y, w, h, msg, onPress, DEFAULT_NARRATION);
        this.primary = primary;
    }

    static Spec make(Component msg, OnPress onPress) {
        return new Spec(msg, onPress);
    }

    @Override
    public void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        int x = getX();
        int y = getY();
        int w = getWidth();
        int h = getHeight();
        // A disabled button is never drawn hot, even under the mouse.
        boolean hot = active && isHoveredOrFocused();

        // Relleno, iluminación y sombreado, en tres tonos
        int body;
        int light;
        int dark;
        if (!active) {
            body = 0xFF4A4A4C;
            light = 0xFF5C5C5E;
            dark = 0xFF3A3A3C;
        } else if (primary || marked) {
            // Los botones principales y los marcados van en verde.
            body = hot ? 0xFF4A9E32 : 0xFF3C8527;
            light = 0xFF6CC35A;
            dark = 0xFF1D4E12;
        } else {
            body = hot ? 0xFF7A7B7D : 0xFF6D6E70;
            light = 0xFFB1B2B5;
            dark = 0xFF3B3B3C;
        }
        // The black fill shows only in the 1-pixel ring left around the body drawn next, forming
        // the outline.
        g.fill(x, y, x + w, y + h, 0xFF000000);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, body);
        // Light runs along the top row and left column, dark along the bottom two rows and right
        // column.
        g.fill(x + 1, y + 1, x + w - 1, y + 2, light);
        g.fill(x + 1, y + 1, x + 2, y + h - 1, light);
        g.fill(x + 1, y + h - 3, x + w - 1, y + h - 1, dark);
        g.fill(x + w - 2, y + 1, x + w - 1, y + h - 1, dark);

        if (hot) {
            // The hover frame lies one pixel outside the bounds on all four sides.
            g.fill(x - 1, y - 1, x + w + 1, y, 0xFFFFFFFF);
            g.fill(x - 1, y + h, x + w + 1, y + h + 1, 0xFFFFFFFF);
            g.fill(x - 1, y, x, y + h, 0xFFFFFFFF);
            g.fill(x + w, y, x + w + 1, y + h, 0xFFFFFFFF);
        }

        Font font = Minecraft.getInstance().font;
        int color = active ? 0xFFFFFFFF : 0xFF909092;
        // Centres an 8-pixel line and lifts it one pixel when active, e.g. h=20 gives y+5 when
        // active and y+6 when disabled.
        int ty = y + (h - 8) / 2 - (active ? 1 : 0);
        Component msg = getMessage();
        // Leaves 4 pixels per side, e.g. w=150 allows 142, so an overlong label is cut to 142
        // minus the width of "..." before the dots are appended.
        if (font.width(msg) > w - 8) {
            msg = Component.literal(font.plainSubstrByWidth(msg.getString(), w - 8 - font.width("...")) + "...");
        }
        g.centeredText(font, msg, x + w / 2, ty, color);
    }

    static final class Spec {
        private final Component msg;
        private final OnPress onPress;
        private int x;
        private int y;
        /**
         * Without a bounds call the button is 150 by 20 at 0,0.
         */
        private int w = 150;
        private int h = 20;
        private boolean primary;

        private Spec(Component msg, OnPress onPress) {
            this.msg = msg;
            this.onPress = onPress;
        }

        Spec bounds(int x, int y, int w, int h) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
            return this;
        }

        Spec primary() {
            this.primary = true;
            return this;
        }

        DoorButton build() {
            return new DoorButton(x, y, w, h, msg, onPress, primary);
        }
    }
}
