/*
 * Shows the client's cached door list one page at a time. Each row has a status dot, a name and a
 * type, with Toggle and Edit buttons; above the list sits a New door button, and below it are page
 * arrows and Done. init sizes the page from the screen height, clamps the page index, fits the
 * panel and builds the buttons. extractBackground draws the row contents over the same index range
 * so the text lines up with the buttons. Page changes and door updates both call rebuildWidgets,
 * which reruns init.
 */
package me.talnomex.bigdoors.client;

import java.util.List;

import me.talnomex.bigdoors.net.Payloads;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

final class DoorListScreen extends DoorScreenBase {
    private static final int ROW_H = 26; // 24 px row + 2 px gap

    private int page;

    DoorListScreen() {
        super(Component.translatable("gui.bigdoors.title"));
    }

    /** Page size derived from the screen height. */
    private int perPage() {
        // Screen height minus 124 px of panel chrome, divided into 26 px rows and clamped to
        // 1..10; e.g. height 300 gives (300-124)/26 = 6, and a height under 124 gives 1.
        return Math.max(1, Math.min(10, (this.height - 124) / ROW_H));
    }

    /** Rows actually drawn on the current page — at least 3 (or half a page) so a
     *  short last page doesn't collapse the panel to a sliver. */
    private int rowsShown(List<Payloads.DoorInfo> doors, int perPage) {
        // Doors left from this page's first index; e.g. 8 doors, 6 per page, page 1 leaves 2,
        // which the floor of max(3, 6/2) raises to 3 rows.
        int left = doors.size() - this.page * perPage;
        return Math.max(Math.max(3, perPage / 2), Math.min(perPage, left));
    }

    @Override
    protected void init() {
        List<Payloads.DoorInfo> doors = BigDoorsClient.doors;
        int perPage = perPage();
        // Ceiling division, so 7 doors at 6 per page make 2 pages, and an empty list still counts
        // as 1 page.
        int pages = Math.max(1, (doors.size() + perPage - 1) / perPage);
        // Pulls a stale page back to the last one after the list shrinks or the window is resized,
        // so the loops below never start past the end.
        this.page = Math.min(this.page, pages - 1);
        int rows = rowsShown(doors, perPage);
        // title + "New door" row + list + page row + margins
        fit(62 + rows * ROW_H + 8 + 20 + 12);
        int left = left();

        addRenderableWidget(DoorButton.make(Component.translatable("gui.bigdoors.new_door"),
                        b -> this.minecraft.gui.setScreen(new NewDoorScreen(this)))
                .primary().bounds(left, this.top + 34, cw(), 20).build());

        int y = this.top + 62;
        // Covers the same index range as the drawing loop in extractBackground; both must change
        // together or the buttons and text drift apart.
        for (int i = this.page * perPage; i < Math.min(doors.size(), (this.page + 1) * perPage); i++) {
            Payloads.DoorInfo d = doors.get(i);
            // Each lambda captures the DoorInfo for its own row, so a click acts on that row's id.
            addRenderableWidget(DoorButton.make(Component.translatable("gui.bigdoors.toggle"),
                            b -> send(d.id(), Payloads.ACT_TOGGLE, 0, ""))
                    .bounds(left + cw() - 120, y + 2, 58, 20).build());
            addRenderableWidget(DoorButton.make(Component.translatable("gui.bigdoors.edit"),
                            b -> this.minecraft.gui.setScreen(new DoorEditScreen(this, d.id())))
                    .bounds(left + cw() - 58, y + 2, 58, 20).build());
            y += ROW_H;
        }

        // 32 px above the panel bottom leaves the 20 px button row plus the 12 px bottom margin
        // reserved in fit.
        int bottom = this.top + this.panelH - 32;
        DoorButton prev = addRenderableWidget(DoorButton.make(Component.literal("<"), b -> {
                    this.page--;
                    rebuildWidgets();
                }).bounds(left, bottom, 28, 20).build());
        // Disabled on the first page, so page never drops below 0; next is likewise disabled on
        // the last page.
        prev.active = this.page > 0;
        DoorButton next = addRenderableWidget(DoorButton.make(Component.literal(">"), b -> {
                    this.page++;
                    rebuildWidgets();
                }).bounds(left + 32, bottom, 28, 20).build());
        next.active = this.page < pages - 1;

        addRenderableWidget(DoorButton.make(Component.translatable("gui.done"), b -> onClose())
                .bounds(left + cw() - 80, bottom, 80, 20).build());
    }

    private static void send(long id, int action, int arg, String text) {
        ClientPlayNetworking.send(new Payloads.DoorAction(id, action, arg, text));
    }

    @Override
    void onDoorsUpdated() {
        // Rebuilding reruns init, which recomputes the page count and re-clamps the page for the
        // new list.
        rebuildWidgets();
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        super.extractBackground(g, mouseX, mouseY, delta); // scrim + panel
        int left = left();
        List<Payloads.DoorInfo> doors = BigDoorsClient.doors;
        int perPage = perPage();

        int y = this.top + 62;
        for (int i = this.page * perPage; i < Math.min(doors.size(), (this.page + 1) * perPage); i++) {
            Payloads.DoorInfo d = doors.get(i);
            DoorUi.row(g, left, y, cw(), 24);
            // Locked takes priority over open: red when locked, green when open and unlocked, grey
            // otherwise.
            int dot = d.locked() ? 0xFFE04040 : d.open() ? 0xFF5FD34A : 0xFF808082;
            g.fill(left + 5, y + 8, left + 11, y + 14, 0xFF000000);
            g.fill(left + 6, y + 9, left + 10, y + 13, dot);
            // Truncated to cw()-150 so the name stays clear of the two buttons on the right.
            g.text(this.font, this.font.plainSubstrByWidth(d.name(), cw() - 150), left + 16, y + 3, 0xFFFFFFFF);
            g.text(this.font, Component.translatable("gui.bigdoors.type." + d.type()), left + 16, y + 13,
                    0xFFB1B2B5);
            y += ROW_H;
        }
        // Drawn only for an empty list, wrapped 10 px short of each side and centred line by line
        // at 10 px spacing.
        if (doors.isEmpty()) {
            Component msg = Component.translatable("gui.bigdoors.no_doors");
            int ty = this.top + 62 + 6;
            for (var line : this.font.split(msg, cw() - 20)) {
                g.text(this.font, line, this.width / 2 - this.font.width(line) / 2, ty, 0xFFB1B2B5);
                ty += 10;
            }
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        super.extractRenderState(g, mouseX, mouseY, delta); // background + widgets
        // Drawn after super so the title lands on the header band, over the background and
        // widgets.
        g.centeredText(this.font, this.title, this.width / 2, this.top + 9, 0xFFFFFFFF);
    }
}
