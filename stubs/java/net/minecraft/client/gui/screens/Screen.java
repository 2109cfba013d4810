package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

/** Plain stand-in for the game's client API (not the real game): a screen and its widgets. */
public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    protected int width;
    protected int height;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    /** Called by Gui.setScreen: takes the client and the GUI size, then builds the widgets. */
    public void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected void init() {
    }

    /** Drops the widgets and the focus, then runs init() again. */
    protected void rebuildWidgets() {
        widgets.clear();
        focused = null;
        init();
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    protected void setInitialFocus(AbstractWidget widget) {
        if (focused != null) focused.setFocused(false);
        focused = widget;
        widget.setFocused(true);
    }

    public void onClose() {
        minecraft.gui.setScreen(null);
    }

    public boolean isPauseScreen() {
        return true;
    }

    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
    }

    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        extractBackground(g, mouseX, mouseY, delta);
        for (AbstractWidget w : widgets) w.extractRenderState(g, mouseX, mouseY, delta);
    }

    /**
     * Host-side: clicks the Nth widget that shows that label, or has it as its full message when
     * the label is cut ({@code LABEL#N}, 1-based, N=1 if left out), focusing it; an inactive one is
     * not clicked. False when there is no such widget.
     */
    public boolean press(String label) {
        int n = 1;
        int hash = label.lastIndexOf('#');
        if (hash > 0 && label.substring(hash + 1).matches("\\d+")) {
            n = Integer.parseInt(label.substring(hash + 1));
            label = label.substring(0, hash);
        }
        for (AbstractWidget w : widgets) {
            if ((w.label().equals(label) || w.getMessage().getString().equals(label)) && --n == 0) {
                if (w.active) {
                    setInitialFocus(w);
                    w.onClick();
                }
                return true;
            }
        }
        return false;
    }

    /** Host-side: text typed into the focused widget, if it is a text box. */
    public void type(String text) {
        if (focused instanceof EditBox box) box.insertText(text);
    }
}
