/*
 * Tests the client screens and HUD through text lines run on a shared host. The tests open the
 * menu by command or key, press buttons by label and type into boxes. They read the drawn frame
 * from "screen" and check door state on the server. A label with "#n" reaches the nth button of
 * that label; for example, "Open/Close#2" moves only the second door. Ticks are added after any
 * action the server must answer before the next check. Most tests start with an operator who has
 * the mod, so the client is theirs.
 */
package me.talnomex.bigdoors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.talnomex.bigdoors.door.Door;
import me.talnomex.bigdoors.door.DoorType;
import me.talnomex.bigdoors.door.RotateDirection;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

/** J15-J19: the client's menu, door list, new-door and edit screens, tool HUD and highlights. */
class ClientScreensTest extends HostTest {

    private String block(int x, int y, int z) {
        // The block's state text in the overworld, for example "minecraft:oak_planks".
        return host.server().overworld().getBlockState(new BlockPos(x, y, z)).toString();
    }

    private boolean noScreen() {
        // True when no screen is open on the client.
        return Minecraft.getInstance().gui.screen() == null;
    }

    @Test
    void menuOpensTheListForModdedClientsAndATextListOtherwise() {
        run("join Alice op");
        // All three commands open the same list for a modded player, and Done closes it each time.
        for (String open : new String[] {"/bdm", "/doors", "/bigdoors menu"}) {
            assertTrue(run(open, "tick 1", "screen").startsWith("screen Your doors"), open);
            run("press Done");
            assertTrue(noScreen());
        }
        // The key's request reaches the server on the next tick, the reply one tick later.
        assertTrue(run("key menu", "tick 2", "screen").startsWith("screen Your doors"));
        // Bob joins without the mod and becomes the current player, so the door and /bdm that
        // follow are his.
        run("press Done", "join Bob nomod");
        buildDoor(10, "Gate");
        String out = run("/bdm", "tick 1");
        // Without the mod the menu falls back to chat: a notice plus a text line for the door.
        assertTrue(out.contains("[Bob] The door menu needs the BigDoors client mod") && out.contains("#1 Gate"), out);
    }

    @Test
    void listRowsToggleAndEditTheirDoorAndNewDoorOpensTheNewDoorScreen() {
        run("join Alice op");
        buildDoor(10, "Gate");
        buildDoor(14, "Hall");
        // buildDoor leaves the edit screen open; Back goes to the list, where each row shows the
        // door's name and then its type.
        String list = run("press Back", "screen");
        assertTrue(list.contains("Gate\nDoor\n") && list.contains("Hall\nDoor\n"), list);
        // The second row's button toggles only Hall. 100 ticks give the move time to finish before
        // the checks.
        run("press Open/Close#2", "tick 100");
        assertTrue(door("Hall").isOpen());
        assertFalse(door("Gate").isOpen());
        assertEquals("minecraft:oak_planks", block(12, 64, 0));
        // Edit#1 opens the first row's door, Gate, with its id in brackets.
        assertTrue(run("press Edit#1", "screen").contains("Gate [1]"));
        assertTrue(run("press Back", "press New door", "screen").startsWith("screen New door"));
    }

    @Test
    void newDoorScreenStartsTheCreationWithItsOptions() {
        // Picks the sliding type on the New door screen before any name is typed.
        run("join Alice op", "/bdm", "tick 1", "press New door", "press Sliding door");
        assertTrue(run("screen").contains("[Start](inactive)"));
        // Pressing the North label moves the choice on again, so the door is saved as EAST. The
        // blocks box exists here because the type slides.
        run("type Gate", "press Direction: Any", "press Direction: North",
                "press Auto-close (seconds)", "type 5", "press Blocks to move", "type 2", "press Start");
        assertTrue(noScreen());
        // The two corner clicks end the session and create the door with the screen's options.
        run("fill 10 64 0 10 66 2 minecraft:oak_planks", "tick 1", "use 10 64 0", "use 10 66 2", "tick 1");
        Door d = door("Gate");
        assertEquals(DoorType.SLIDING_DOOR, d.getType());
        assertEquals(RotateDirection.EAST, d.getOpenDir());
        assertEquals(5, d.getAutoClose());
        assertEquals(2, d.getBlocksToMove());
    }

    @Test
    void editScreenOpensOnANewDoorAndChangesIt() {
        run("join Alice op");
        // buildDoor's own output is kept because the edit screen opens as part of it.
        String edit = buildDoor(10, "Gate") + run("screen");
        assertTrue(edit.contains("screen Edit door") && edit.contains("Gate [1]"), edit);
        // Lock and Notify act on their own, while auto-close waits for Set. The tick after each
        // lets the server apply the change.
        run("press Lock", "tick 1", "press Direction: Any", "press Notify: off",
                "press Auto-close (seconds)", "type 30", "press Set", "tick 1");
        Door d = door("Gate");
        assertTrue(d.isLocked() && d.isNotify());
        assertEquals(RotateDirection.CLOCKWISE, d.getOpenDir());
        assertEquals(30, d.getAutoClose());
        // Once locked, the lock button is labelled Unlock.
        assertTrue(run("screen").contains("[Unlock]"));
        run("press Unlock", "tick 1", "press Open/Close", "tick 100");
        assertTrue(door("Gate").isOpen());
        // The screen closes so that the next block used becomes the new power block.
        run("press Move power block", "tick 1");
        assertTrue(noScreen());
        run("use 11 63 0", "tick 1");
        assertEquals(new BlockPos(11, 63, 0), door("Gate").getPowerBlock());
    }

    @Test
    void hudShowsTheStepsAndTheWorldBoxesOfTheSession() {
        // The first corner is only aimed at (hit), not chosen; the name is set by command.
        run("join Alice op", "fill 10 64 0 10 66 2 minecraft:oak_planks", "/newdoor", "hit 10 64 0", "/namedoor Gate", "tick 1");
        String f = run("screen");
        // The HUD lists name, type and steps, then the prompt for the next step.
        assertTrue(f.contains("Gate\nDoor\nFirst corner\nOpposite corner\nHinge\nClick the first corner"), f);
        assertTrue(f.contains(": undo") && f.contains(": cancel"), f);
        // Hover preview of the aimed block.
        assertTrue(f.contains("box 10 64 0 .. 11 65 1 #ffffaa"), f);
        // A refused second corner (too many blocks) still aims: the preview spans p1 and the aim.
        f = run("use 10 66 2", "hit 200 64 100", "tick 1", "screen");
        // A single chosen corner at (10,66,2) is outlined from 10 66 2 to 11 67 3, one block wide
        // on each axis.
        assertTrue(f.contains("box 10 66 2 .. 11 67 3 #ffd700"), f);
        // Corner (10,66,2) and aim (200,64,100) give a minimum of 10 64 2 and a maximum of 200+1,
        // 66+1, 2+1, that is 201 67 101.
        assertTrue(f.contains("box 10 64 2 .. 201 67 101 #aaffaa"), f);
        f = run("use 10 64 0", "tick 1", "screen");
        // With both corners chosen, the whole door box and the block still aimed at are both
        // outlined.
        assertTrue(f.contains("box 10 64 0 .. 11 67 3 #55ff55") && f.contains("box 10 64 0 .. 11 65 1 #ff8888"), f);
        assertTrue(f.contains("Click the hinge"), f);
    }

    @Test
    void listPagesAndTheEditScreenLeavesADeletedDoor() {
        run("join Alice op");
        // Five doors spaced four blocks apart on x: 10, 14, 18, 22 and 26.
        for (int i = 0; i < 5; i++) buildDoor(10 + 4 * i, "D" + i);
        // Four rows fit the 240 px high GUI.
        String f = run("press Back", "screen");
        // Splitting on four Edit buttons gives five pieces.
        assertEquals(5, f.split("\\[Edit]").length, f);
        assertTrue(f.contains("[<](inactive)\n[>]\n"), f);
        f = run("press >", "screen");
        // The second page holds only the fifth door, and only its back arrow is active.
        assertTrue(f.contains("D4") && !f.contains("D3") && f.contains("[<]\n[>](inactive)"), f);
        // Delete asks for a second press.
        f = run("press Edit", "press Delete", "screen");
        assertTrue(f.contains("Click again"), f);
        // One press of Delete removes nothing.
        assertEquals(5, BigDoorsMod.manager().all().size());
        f = run("press Click again to delete", "tick 1", "screen");
        // The second press deletes D4, and the tick lets the server apply it.
        assertTrue(BigDoorsMod.manager().byName("D4").isEmpty());
        // Back on the list, pulled back to its only page.
        assertTrue(f.contains("screen Your doors") && f.contains("D3") && f.contains("[<](inactive)\n[>](inactive)"), f);
    }

    @Test
    void newDoorScreenRules() {
        // "type   " types two spaces, so the name is blank.
        run("join Alice op", "/bdm", "tick 1", "press New door", "type   ");
        // A blank name keeps Start inactive; a rotating door has no blocks box.
        String f = run("screen");
        assertTrue(f.contains("[Start](inactive)") && !f.contains("Blocks to move"), f);
        // A non-blank name makes Start active.
        assertTrue(run("type Gate", "press Direction: Any", "screen").contains("[Start]\n"));
        // The name survives the rebuild; a new type starts again at Any and has its blocks box.
        f = run("press Portcullis", "screen");
        // The name box shows "Name: " followed by the two spaces and Gate.
        assertTrue(f.contains("{Name:   Gate|Door name}(focused)") && f.contains("[Direction: Any]")
                && f.contains("{Blocks to move: |Blocks to move}"), f);
        // A portcullis cycles Any, Up, Down and back.
        f = run("press Direction: Any", "press Direction: Up", "press Direction: Down", "screen");
        assertTrue(f.contains("[Direction: Any]"), f);
        // Four backspaces remove "Gate" and leave only blanks, so Start is inactive again.
        assertTrue(run("type \b\b\b\b", "screen").contains("[Start](inactive)"));
        assertTrue(run("press Back", "screen").startsWith("screen Your doors"));
    }

    @Test
    void editScreenBlocksOnlyForSlidingTypesAndItsSetButtons() {
        run("join Alice op");
        buildDoor(14, "Gate");
        // The door at x 14 from buildDoor shows no blocks box.
        assertFalse(run("screen").contains("Blocks to move"));
        // The -pc flag starts a portcullis session, and the two clicks create "Port".
        run("fill 10 64 0 10 66 2 minecraft:oak_planks", "/newdoor -pc Port", "use 10 64 0", "use 10 66 2", "tick 1");
        assertTrue(run("screen").contains("{Blocks to move: |Blocks to move}"));
        // Set#2 sends the blocks value and the plain Set sends auto-close; the one tick applies
        // both.
        run("press Blocks to move", "type 3", "press Set#2", "press Auto-close (seconds)", "type 9", "press Set", "tick 1");
        Door d = door("Port");
        assertEquals(3, d.getBlocksToMove());
        assertEquals(9, d.getAutoClose());
        // Not a number: nothing is sent; an empty box turns auto-close off.
        run("press Auto-close (seconds)", "type x", "press Set", "tick 1");
        assertEquals(9, d.getAutoClose());
        run("press Auto-close (seconds)", "type \b\b", "press Set", "tick 1");
        assertEquals(-1, d.getAutoClose());
        // Direction steps through the portcullis options and wraps.
        run("press Direction: Any", "tick 1", "press Direction: Up", "tick 1");
        // Any moves to Up on the first press and Up moves to Down on the second.
        assertEquals(RotateDirection.DOWN, d.getOpenDir());
        run("press Direction: Down", "tick 1");
        // Down moves back to NONE, which wraps the cycle.
        assertEquals(RotateDirection.NONE, d.getOpenDir());
    }

    @Test
    void hudFollowsTheSessionAndGoesWithIt() {
        // A flat 3×1×3 floor with a drawbridge session started for it.
        run("join Alice op", "fill 10 64 0 12 64 2 minecraft:oak_planks", "/newdoor -db Bridge", "tick 1");
        String f = run("screen");
        assertTrue(f.contains("Bridge\nDrawbridge\nFirst corner\nOpposite corner\nHinge\n"), f);
        // A corner hinge asks for a second point.
        f = run("use 10 64 0", "use 12 64 2", "use 10 64 0", "tick 1", "screen");
        assertTrue(f.contains("That is a corner."), f);
        // Two ticks carry the cancel to the server and the reply back, after which the HUD and its
        // boxes are gone.
        run("key cancel", "tick 2");
        f = run("screen");
        assertFalse(f.contains("Hinge") || f.contains("box"), f);
        // A portcullis has no hinge step.
        f = run("/newdoor -pc Port", "tick 1", "screen");
        // A portcullis session lists only the two corner steps before the prompt.
        assertTrue(f.contains("Port\nPortcullis\nFirst corner\nOpposite corner\nClick"), f);
        // A hidden HUD leaves the world boxes.
        Minecraft.getInstance().gui.hud.hidden = true;
        f = run("screen");
        // Reset before the checks, so a failed check does not leave the HUD hidden.
        Minecraft.getInstance().gui.hud.hidden = false;
        assertFalse(f.contains("First corner"), f);
        // The aim at (10,64,0) from earlier is still outlined while the HUD is hidden.
        assertTrue(f.contains("box 10 64 0 .. 11 65 1 #ffffaa"), f);
    }
}
