package me.talnomex.bigdoors.client;

import me.talnomex.bigdoors.door.DoorType;
import me.talnomex.bigdoors.net.Payloads;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * The tool HUD. One panel: header (door name · type, or the tool title when
 * idle), a checklist of the session steps (done / now / pending), the
 * current step's hint, and the undo/cancel keys.
 */
final class SessionHud {
    /** Replaced as a whole; the renderer reads it once per frame. */
    static volatile Payloads.SessionState state = Payloads.SessionState.inactive();
    static KeyMapping undoKey;
    static KeyMapping cancelKey;

    private SessionHud() {}

    static boolean active() {
        return state.active();
    }

    /** The checklist steps for a draw of this type (empty while idle). */
    private static String[] stepsFor(int type) {
        // Doors and drawbridges need an extra hinge step.
        if (type == DoorType.DOOR.id || type == DoorType.DRAWBRIDGE.id) {
            return new String[]{"p1", "p2", "hinge"};
        }
        // A negative type means idle, so no checklist is shown.
        return type >= 0 ? new String[]{"p1", "p2"} : new String[0];
    }

    private static int currentIndex(String step) {
        return switch (step) {
            // Before the first point, no step is done or current.
            case "name" -> -1;
            case "p1" -> 0;
            case "p2" -> 1;
            // Both hinge steps mark the third entry.
            case "hinge", "hinge2" -> 2;
            default -> 99; // any later step: every listed step done
        };
    }

    static void render(GuiGraphicsExtractor g) {
        // The volatile field is read once, so one frame never mixes two states.
        Payloads.SessionState s = state;
        if (!s.active()) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.gui.hud.isHidden()) return;
        Font font = mc.font;
        boolean creating = s.doorType() >= 0;
        String[] steps = stepsFor(s.doorType());
        int cur = currentIndex(s.step());

        String hintKey = s.step().startsWith("hinge")
                // Hinge steps have a separate hint per door type.
                ? "gui.bigdoors.hint." + s.step() + "." + s.doorType()
                : "gui.bigdoors.hint." + s.step();

        int x = 6;
        int y = 6;
        int w = 184;
        int pad = 8;
        int head = 22;
        var hint = Component.translatable(hintKey);
        int hintLines = font.split(hint, w - pad * 2).size();
        // Must match the drawing below. For example, 3 steps and 2 hint lines give 22 + 6 + 39 + 4
        // + 20 + 6 + 12 = 109.
        int h = head + 6 + steps.length * 13 + (steps.length > 0 ? 4 : 0)
                + hintLines * 10 + 6 + 12;
        DoorUi.panel(g, x, y, w, h);
        DoorUi.header(g, x, y, w, head);

        if (creating) {
            // An empty name shows as "-" so the header row isn't blank.
            String name = s.name().isEmpty() ? "-" : s.name();
            g.text(font, Component.literal(name), x + pad, y + 4, 0xFFFFFFFF);
            g.text(font, Component.translatable("gui.bigdoors.type." + s.doorType()),
                    x + pad, y + 13, 0xFFB1B2B5);
        } else {
            g.text(font, Component.translatable("gui.bigdoors.hud.title.tool"), x + pad, y + 8, 0xFFFFFFFF);
        }

        int cy = y + head + 7;
        for (int i = 0; i < steps.length; i++) {
            boolean done = i < cur;
            boolean now = i == cur;
            DoorUi.checkbox(g, x + pad, cy - 1, done, now);
            int color = now ? 0xFFFFFFFF : done ? 0xFF5FD34A : 0xFF808082;
            g.text(font, Component.translatable("gui.bigdoors.step." + steps[i]),
                    x + pad + 14, cy, color);
            cy += 13;
        }
        if (steps.length > 0) cy += 4;

        DoorUi.wrap(g, font, hint, x + pad, cy, w - pad * 2, 0xFFB1B2B5);
        cy += hintLines * 10 + 6;

        g.text(font, Component.translatable("gui.bigdoors.hud.keys",
                undoKey.getTranslatedKeyMessage(), cancelKey.getTranslatedKeyMessage()),
                x + pad, cy, 0xFF737375);
    }
}
