package me.talnomex.bigdoors.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Shared layout for BigDoors screens: a dimmed backdrop plus a panel with a
 * header band for the title.
 */
abstract class DoorScreenBase extends Screen {
    protected int top = 2;
    protected int panelH = 100;

    protected DoorScreenBase(Component title) {
        super(title);
    }

    /** Panel width: 55% of the screen, clamped to a usable range. */
    protected int cw() {
        int avail = this.width - 24;
        // Width 640 gives 55% = 352, inside 260..440. Width 200 gives min(176, 260) = 176. Width
        // 300 gives 165, raised to 260. Never below 120.
        return Math.max(120, Math.min(avail, Math.max(260, Math.min(440, this.width * 55 / 100))));
    }

    protected int left() {
        return (this.width - cw()) / 2;
    }

    /** Centre a panel of height h vertically, shrinking it to fit the screen. */
    protected void fit(int h) {
        // Leaves at least 2 px above and below. Top never goes under 2, even when the panel fills
        // the screen.
        this.panelH = Math.min(h, this.height - 4);
        this.top = Math.max(2, (this.height - this.panelH) / 2);
    }

    /** Called when the cached door list changes. */
    abstract void onDoorsUpdated();

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        g.fill(0, 0, this.width, this.height, 0xA0000000);
        // The panel is 24 px wider than the content, so there is a 12 px margin either side of
        // left().
        int pw = cw() + 24;
        int x = (this.width - pw) / 2;
        DoorUi.panel(g, x, this.top, pw, this.panelH);
        DoorUi.header(g, x, this.top, pw, 26);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
