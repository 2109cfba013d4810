package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/** Plain stand-in for the game's client API (not the real game): the open screen and the HUD. */
public final class Gui {
    /** The scaled GUI of a 1280x720 window at scale 3. */
    public static final int WIDTH = 427;
    public static final int HEIGHT = 240;

    public final Hud hud = new Hud();
    private final Minecraft minecraft;
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Replaces the open screen (null closes it) and initialises the new one. */
    public void setScreen(Screen screen) {
        // Set before init: a screen that opens another one from its init leaves that one open.
        this.screen = screen;
        if (screen != null) screen.init(minecraft, WIDTH, HEIGHT);
    }

    public Screen screen() {
        return screen;
    }

    public static final class Hud {
        /** Host-side: the player hid the HUD. */
        public boolean hidden;

        public boolean isHidden() {
            return hidden;
        }
    }
}
