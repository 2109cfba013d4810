/*
 * Keeps the form's values in fields so rebuildWidgets, which runs after a type or direction
 * change, can rebuild every widget through init without losing typed text. init first measures the
 * full layout and drops to compact spacing when it does not fit. It then places the type grid,
 * name, direction cycler, auto-close box, a blocks box for moving types, and Start/Back.
 * refreshButtons marks the chosen type and enables Start only for a non-blank name. Start closes
 * every screen, while Back returns to the parent.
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
 * Screen for creating a new door: pick a type, name, direction and options,
 * then Start sends them to the server and closes the screen.
 */
final class NewDoorScreen extends DoorScreenBase {
    /**
     * Screen restored by onClose, which the Back button uses.
     */
    private final Screen parent;
    private DoorType selected = DoorType.DOOR;
    private String name = "";
    private DoorButton start;
    /**
     * Reset to NONE whenever another type is picked, since valid directions depend on the type.
     */
    private RotateDirection dir = RotateDirection.NONE;
    /**
     * Raw text as typed; it is only stripped when Start builds the payload.
     */
    private String autoText = "";
    private String blocksText = "";
    private boolean compact; // full layout doesn't fit the screen height
    /**
     * Index i holds the button for DoorType.values()[i]; refreshButtons relies on that order.
     */
    private final List<DoorButton> typeButtons = new ArrayList<>();

    NewDoorScreen(Screen parent) {
        super(Component.translatable("gui.bigdoors.new_title"));
        this.parent = parent;
    }

    /**
     * Only these two types show the blocks box and send a blocks value.
     */
    private boolean moves() {
        return selected == DoorType.PORTCULLIS || selected == DoorType.SLIDING_DOOR;
    }

    /** Wrapped line count of the selected type's description at the panel width. */
    private int descLines() {
        return this.font.split(Component.translatable("gui.bigdoors.desc." + selected.id), cw()).size();
    }

    @Override
    protected void init() {
        // init runs again on every rebuild; without this clear, old buttons would pile up and
        // indexes would no longer match DoorType.values().
        typeButtons.clear();
        int left = left();
        int cw = cw();
        // Two columns with a 4 px gap; e.g. cw 300 gives 148 px each.
        int half = (cw - 4) / 2;
        // title +, per row: type buttons 2 rows, name, direction, auto+blocks,
        // then the wrapped description and the Start/Back row. On short windows
        // drop to compact spacing and hide the description.
        int fullH = 34 + 2 * 24 + 14 + 26 + 24 + 24 + 6 + descLines() * 10 + 8 + 20 + 12;
        // Uses the same height-4 limit that fit applies.
        this.compact = fullH > this.height - 4;
        int step = this.compact ? 22 : 24;
        // Worked numbers: the full layout with 3 description lines gives name 96, direction 122,
        // auto 146 and buttons 146+24+6+30+6 = 212. Compact gives 78, 100, 122 and 150.
        int rowName = 34 + 2 * step + (this.compact ? 0 : 14);
        int rowDir = rowName + (this.compact ? step : 26);
        int rowAuto = rowDir + step;
        int rowButtons = rowAuto + step + (this.compact ? 6 : 6 + descLines() * 10 + 6);
        fit(rowButtons + 20 + 12);

        DoorType[] types = DoorType.values();
        for (int i = 0; i < types.length; i++) {
            DoorType t = types[i];
            DoorButton b = DoorButton.make(Component.translatable("gui.bigdoors.new." + t.id),
                            btn -> {
                                this.selected = t;
                                this.dir = RotateDirection.NONE;
                                rebuildWidgets();
                            })
                    .bounds(left + (i % 2) * (half + 4), this.top + 34 + (i / 2) * step, half, 20).build();
            typeButtons.add(addRenderableWidget(b));
        }

        EditBox nameBox = new EditBox(this.font, left, this.top + rowName, cw, 20,
                Component.translatable("gui.bigdoors.name"));
        nameBox.setMaxLength(32);
        nameBox.setHint(Component.translatable("gui.bigdoors.name_hint"));
        nameBox.setValue(this.name);
        // Each keystroke stores the name and re-checks whether Start may be enabled.
        nameBox.setResponder(s -> {
            this.name = s;
            refreshButtons();
        });
        addRenderableWidget(nameBox);
        setInitialFocus(nameBox);

        addRenderableWidget(DoorButton.make(Component.translatable("gui.bigdoors.direction",
                                Component.translatable("gui.bigdoors.dir." + this.dir.name())),
                        b -> {
                            // Cycles through the directions valid for the type. If the current
                            // direction is not in the list, indexOf gives -1, so (−1+1) % size
                            // selects the first entry.
                            var l = RotateDirection.validFor(this.selected);
                            int i = l.indexOf(this.dir);
                            this.dir = l.get((i + 1) % l.size());
                            rebuildWidgets();
                        })
                .bounds(left, this.top + rowDir, cw, 20).build());

        boolean moves = moves();
        // Full width unless the type moves, in which case it shares the row with the blocks box.
        EditBox autoBox = new EditBox(this.font, left, this.top + rowAuto, moves ? half : cw, 20,
                Component.translatable("gui.bigdoors.autoclose"));
        autoBox.setMaxLength(6);
        autoBox.setHint(Component.translatable("gui.bigdoors.autoclose"));
        autoBox.setValue(this.autoText);
        autoBox.setResponder(s -> this.autoText = s);
        addRenderableWidget(autoBox);
        if (moves) {
            EditBox blocksBox = new EditBox(this.font, left + half + 4, this.top + rowAuto, half, 20,
                    Component.translatable("gui.bigdoors.blocks"));
            blocksBox.setMaxLength(4);
            blocksBox.setHint(Component.translatable("gui.bigdoors.blocks"));
            blocksBox.setValue(this.blocksText);
            blocksBox.setResponder(s -> this.blocksText = s);
            addRenderableWidget(blocksBox);
        }

        // Sends id 0 with ACT_CREATE and the type id as arg. The text holds four fields: name,
        // direction ordinal, auto-close and blocks. Blocks is empty for non-moving types, but the
        // separator is still added.
        this.start = addRenderableWidget(DoorButton.make(Component.translatable("gui.bigdoors.start"), b -> {
                    // Name, direction, auto-close and blocks, joined by unit separators.
                    ClientPlayNetworking.send(new Payloads.DoorAction(0L, Payloads.ACT_CREATE,
                            this.selected.id, this.name.strip() + Payloads.SEP + this.dir.ordinal()
                            + Payloads.SEP + this.autoText.strip() + Payloads.SEP
                            + (moves() ? this.blocksText.strip() : "")));
                    // Setting a null screen closes the GUI entirely rather than going back to the
                    // list.
                    this.minecraft.gui.setScreen(null);
                }).primary().bounds(left, this.top + rowButtons, half, 20).build());
        addRenderableWidget(DoorButton.make(Component.translatable("gui.back"), b -> onClose())
                .bounds(left + half + 4, this.top + rowButtons, half, 20).build());
        // Runs last, once Start and the type buttons exist, so their marked and active state is
        // set.
        refreshButtons();
    }

    /** Re-mark the selected type and re-apply the Start gate after any edit. */
    private void refreshButtons() {
        DoorType[] types = DoorType.values();
        for (int i = 0; i < typeButtons.size(); i++) {
            typeButtons.get(i).marked = types[i] == selected;
        }
        // The null check covers calls before Start has been created.
        if (this.start != null) this.start.active = !name.isBlank();
    }

    @Override
    void onDoorsUpdated() {} // doors aren't shown here — nothing to refresh

    @Override
    public void onClose() {
        this.minecraft.gui.setScreen(parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        super.extractRenderState(g, mouseX, mouseY, delta);
        g.centeredText(this.font, this.title, this.width / 2, this.top + 9, 0xFFFFFFFF);
        // The compact layout reserves no room for the label or the description, so neither is
        // drawn.
        if (compact) return;
        int left = left();
        // Name label and the type description (the EditBoxes draw their own box/hint).
        int step = 24;
        // At top+84, 12 px above the name box at top+96.
        g.text(this.font, Component.translatable("gui.bigdoors.name"), left, this.top + 34 + 2 * step + 2,
                0xFFB1B2B5);
        // Works out to top+176, that is rowAuto plus 24 plus 6, which is the gap reserved for the
        // description before rowButtons.
        int descY = this.top + 34 + 2 * step + 14 + 26 + step * 2 + 6;
        DoorUi.wrap(g, this.font,
                Component.translatable("gui.bigdoors.desc." + selected.id),
                left, descY, cw(), 0xFFB1B2B5);
    }
}
