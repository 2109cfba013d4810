/*
 * Shows one door from BigDoorsClient.doors and sends each edit to the server as a DoorAction
 * carrying this screen's doorId. The door is never changed locally; the screen rebuilds when a new
 * census arrives. init builds a list of Cell callbacks and places them in one or two columns.
 * Whenever the door drops out of the census the screen returns to its parent. The two number
 * fields keep their text in fields, so it survives those rebuilds.
 */
package me.talnomex.bigdoors.client;

import java.util.ArrayList;
import java.util.List;

import me.talnomex.bigdoors.door.DoorType;
import me.talnomex.bigdoors.door.RotateDirection;
import me.talnomex.bigdoors.net.Payloads;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Ficha de una puerta: abrir o cerrar, bloquear, cambiar la dirección, el autocierre o los
 * bloques a mover, los avisos, trasladar el PowerBlock y borrarla.
 */
final class DoorEditScreen extends DoorScreenBase {

    private final Screen parent;
    private final long doorId;

    /**
     * Survives rebuilds, so the first delete press only relabels the button and the second sends
     * the delete.
     */
    private boolean confirmDelete;
    private EditBox autoCloseBox;
    private EditBox blocksBox;

    /** Los campos de texto sobreviven entre reconstrucciones de la pantalla. */
    private String autoCloseText = "";
    private String blocksText = "";
    /**
     * Guards the one-time seeding from the door's values, so later census refreshes do not
     * overwrite what the player typed.
     */
    private boolean textsSeeded;

    DoorEditScreen(Screen parent, long doorId) {
        super(Component.translatable("gui.bigdoors.edit_title"));
        this.parent = parent;
        this.doorId = doorId;
    }

    /**
     * Linear search of the latest census; null once the door is no longer listed.
     */
    private Payloads.DoorInfo door() {
        for (Payloads.DoorInfo d : BigDoorsClient.doors) if (d.id() == doorId) return d;
        return null;
    }

    @Override
    protected void init() {
        Payloads.DoorInfo d = door();
        if (d == null) {
            // La puerta ha desaparecido mientras el censo se refrescaba; no queda otra que volver.
            minecraft.gui.setScreen(parent);
            return;
        }

        if (!textsSeeded) {
            textsSeeded = true;
            // A value of zero or less shows as an empty field rather than a number.
            autoCloseText = d.autoClose() > 0 ? String.valueOf(d.autoClose()) : "";
            blocksText = d.blocksToMove() > 0 ? String.valueOf(d.blocksToMove()) : "";
        }

        // Only portcullis and sliding doors get the blocks-to-move cell, so there are 8 option
        // cells for them and 7 otherwise.
        boolean moves = d.type() == DoorType.PORTCULLIS.id || d.type() == DoorType.SLIDING_DOOR.id;
        // Una celda por opción; si no caben en una columna se reparten en dos.
        int n = moves ? 8 : 7;
        // Height a single column would need, e.g. n=8 gives 34+192+4+20+12=262; a screen shorter
        // than 266 and at least 260 wide splits the cells into two columns.
        boolean twoCols = 34 + n * 24 + 4 + 20 + 12 > height - 4 && width >= 260;
        int cw = twoCols ? cw() : Math.min(260, cw());
        int left = (width - cw) / 2;
        int colW = twoCols ? (cw - 4) / 2 : cw;
        int step = twoCols ? 22 : 24;

        // Two columns round up, so 7 or 8 cells both take 4 rows; with step 22 the value passed to
        // fit is 34+88+36=158.
        int rows = twoCols ? (n + 1) / 2 : n;
        fit(34 + rows * step + 4 + 20 + 12);

        // Las celdas se piden en orden y se colocan después, en una o dos columnas.
        List<Cell> cells = new ArrayList<>();

        // Acciones. La de abrir o cerrar va resaltada como principal.
        cells.add((x, y, w) -> addRenderableWidget(DoorButton.make(Component.translatable("gui.bigdoors.toggle"),
                b -> send(Payloads.ACT_TOGGLE, 0, "")).primary().bounds(x, y, w, 20).build()));
        cells.add((x, y, w) -> addRenderableWidget(DoorButton.make(Component.translatable(d.locked()
                        ? "gui.bigdoors.unlock" : "gui.bigdoors.lock"),
                b -> send(Payloads.ACT_LOCK, 0, "")).bounds(x, y, w, 20).build()));

        // Dirección, bloques a mover y automatismos
        cells.add((x, y, w) -> {
            Component dirText = Component.translatable("gui.bigdoors.direction",
                    Component.translatable("gui.bigdoors.dir." + RotateDirection.byId(d.openDir()).name()));
            addRenderableWidget(DoorButton.make(dirText, b -> {
                // Se recorren solo las direcciones válidas para este tipo.
                List<RotateDirection> options = RotateDirection.validFor(DoorType.byId(d.type()));
                // If the current direction is not among the valid ones, indexOf gives -1 and the
                // next index is 0, so the cycle restarts at the first option; otherwise it wraps,
                // e.g. the last of 4 goes back to index 0.
                int index = options.indexOf(RotateDirection.byId(d.openDir()));
                send(Payloads.ACT_SET_DIR, options.get((index + 1) % options.size()).ordinal(), "");
            }).bounds(x, y, w, 20).build());
        });
        cells.add((x, y, w) -> {
            // Leaves 48 pixels on the right for the 44-wide Set button and a 4-pixel gap.
            autoCloseBox = new EditBox(font, x, y, w - 48, 20, Component.translatable("gui.bigdoors.autoclose"));
            autoCloseBox.setMaxLength(6);
            autoCloseBox.setHint(Component.translatable("gui.bigdoors.autoclose"));
            autoCloseBox.setValue(autoCloseText);
            autoCloseBox.setResponder(t -> autoCloseText = t);
            addRenderableWidget(autoCloseBox);
            addRenderableWidget(DoorButton.make(Component.translatable("gui.bigdoors.set"), b -> {
                // An empty field sends -1, and text that is not a number sends nothing.
                Integer v = parse(autoCloseText, -1);
                if (v != null) send(Payloads.ACT_AUTOCLOSE, v, "");
            }).bounds(x + w - 44, y, 44, 20).build());
        });
        if (moves) {
            cells.add((x, y, w) -> {
                blocksBox = new EditBox(font, x, y, w - 48, 20, Component.translatable("gui.bigdoors.blocks"));
                blocksBox.setMaxLength(4);
                blocksBox.setHint(Component.translatable("gui.bigdoors.blocks"));
                blocksBox.setValue(blocksText);
                blocksBox.setResponder(t -> blocksText = t);
                addRenderableWidget(blocksBox);
                addRenderableWidget(DoorButton.make(Component.translatable("gui.bigdoors.set"), b -> {
                    // Here an empty field sends 0 instead of -1; non-numbers are ignored the same
                    // way.
                    Integer v = parse(blocksText, 0);
                    if (v != null) send(Payloads.ACT_BLOCKS_TO_MOVE, v, "");
                }).bounds(x + w - 44, y, 44, 20).build());
            });
        }
        cells.add((x, y, w) -> addRenderableWidget(DoorButton.make(Component.translatable(d.notifyEnabled()
                        ? "gui.bigdoors.notify_on" : "gui.bigdoors.notify_off"),
                b -> send(Payloads.ACT_NOTIFY, 0, "")).bounds(x, y, w, 20).build()));

        cells.add((x, y, w) -> addRenderableWidget(DoorButton.make(Component.translatable("gui.bigdoors.relocate"), b -> {
            send(Payloads.ACT_RELOCATE_PB, 0, "");
            // The screen is not reopened afterwards; the player picks the new block in the world.
            minecraft.gui.setScreen(null); // cerrar para poder seleccionar el bloque en el mundo
        }).bounds(x, y, w, 20).build()));

        cells.add((x, y, w) -> addRenderableWidget(DoorButton.make(Component.translatable(confirmDelete
                        ? "gui.bigdoors.confirm_delete" : "gui.bigdoors.delete"), b -> {
            if (!confirmDelete) {
                confirmDelete = true;
                // rebuildWidgets runs init again, which now takes the confirm label because
                // confirmDelete is set.
                rebuildWidgets();
            } else {
                send(Payloads.ACT_DELETE, 0, "");
            }
        }).bounds(x, y, w, 20).build()));

        for (int i = 0; i < cells.size(); i++) {
            // Cells fill row by row, e.g. with two columns cell 5 lands in column 1, row 2.
            int col = twoCols ? i % 2 : 0;
            int row = twoCols ? i / 2 : i;
            cells.get(i).add(left + col * (colW + 4), top + 34 + row * step, colW);
        }

        // Back spans the full content width at a fixed offset from the bottom of the panel.
        addRenderableWidget(DoorButton.make(Component.translatable("gui.back"), b -> onClose())
                .bounds(left, top + panelH - 32, cw, 20).build());
    }

    /** En blanco equivale a {@code emptyValue}; si no es un número, {@code null}. */
    private static Integer parse(String s, int emptyValue) {
        s = s.strip();
        // Whitespace-only input counts as empty after strip; signed input such as "-5" parses
        // normally.
        if (s.isEmpty()) return emptyValue;
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void send(int action, int arg, String text) {
        ClientPlayNetworking.send(new Payloads.DoorAction(doorId, action, arg, text));
    }

    /** Una celda de la rejilla: coloca sus widgets en la posición y el ancho dados. */
    private interface Cell {
        void add(int x, int y, int w);
    }

    @Override
    void onDoorsUpdated() {
        // When the door is gone the parent is shown and also told to refresh, since it missed this
        // update while hidden.
        if (door() == null) {
            minecraft.gui.setScreen(parent);
            if (parent instanceof DoorScreenBase s) s.onDoorsUpdated();
            return;
        }
        // Rebuilding also refreshes the notify label; the typed text survives because it is kept
        // in autoCloseText and blocksText.
        rebuildWidgets(); // refrescar, por ejemplo, el texto del botón de bloqueo
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        Payloads.DoorInfo d = door();
        g.centeredText(font, title, width / 2, top + 6, 0xFFFFFFFF);
        // The name and id line is drawn only while the door is still in the census; the title is
        // always drawn.
        if (d != null) {
            g.centeredText(font, d.name() + " [" + d.id() + "]", width / 2, top + 16, 0xFFB1B2B5);
        }
    }
}
