package net.minecraft.client.gui.components;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * Plain stand-in for the game's client API (not the real game): a widget of a screen. Drawn, it
 * adds one line to the frame; the texts its contents draw go into that line, not the frame.
 */
public abstract class AbstractWidget {
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final Component message;
    private boolean focused;
    public boolean active = true;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Component getMessage() {
        return message;
    }

    /** There is no mouse, and focus shows no look. */
    public boolean isHoveredOrFocused() {
        return false;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
    }

    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        g.lines.add(line(drawn(g, mouseX, mouseY, delta)));
    }

    /** Host-side: the label a press looks for, as the widget shows it. */
    public String label() {
        return drawn(new GuiGraphicsExtractor(), 0, 0, 0);
    }

    /** Host-side: a click on the widget (the screen has already focused it). */
    public void onClick() {
    }

    /** The frame line for this widget, given the texts its contents drew. */
    abstract String line(String drawn);

    private String drawn(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        int from = g.lines.size();
        extractContents(g, mouseX, mouseY, delta);
        List<String> texts = g.lines.subList(from, g.lines.size());
        String joined = String.join(" ", texts);
        texts.clear();
        return joined;
    }
}
