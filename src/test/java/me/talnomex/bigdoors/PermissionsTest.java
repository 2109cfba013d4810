/*
 * Checks through scripted chat commands that operator status decides who may run admin commands
 * and act on doors they do not own, and that the config flag userCommandsRequireOp refuses
 * ordinary players their user commands until it is cleared. Each test joins players, builds a door
 * named Gate with buildDoor and reads the text replies that run returns.
 */
package me.talnomex.bigdoors;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** J20: permissions without LuckPerms: operator status and config userCommandsRequireOp. */
class PermissionsTest extends HostTest {

    @Test
    void operatorsRunAdminCommandsAndActOnOthersDoors() {
        run("join Alice");
        buildDoor(10, "Gate");
        // Alice is no operator, so the admin command gets an "error: " reply rather than a
        // message.
        assertTrue(run("/pausedoors").startsWith("error: "));
        run("join Olga op");
        assertTrue(run("/pausedoors").contains("[Olga] Doors are paused."));
        assertTrue(run("/listplayerdoors Alice").contains("[Olga] Doors (1):"));
        // Bypass: the operator toggles Alice's door (by id, as names only reach own doors).
        run("/pausedoors", "/toggledoor " + door("Gate").getId(), "tick 120");
        // The door only reads as open once the 120 ticks have let its move finish.
        assertTrue(door("Gate").isOpen());
    }

    @Test
    void refusals() {
        run("join Alice");
        buildDoor(10, "Gate");
        // The leading space lets the id be appended straight after each command name.
        String id = " " + door("Gate").getId();
        run("join Bob");
        // Bob neither owns Gate nor is an operator, so both commands by id are refused, each with
        // its own wording.
        assertTrue(run("/toggledoor" + id).contains("[Bob] You do not have permission to open this door."));
        assertTrue(run("/doorinfo" + id).contains("[Bob] You do not have permission to do that."));
        assertTrue(run("/listplayerdoors Alice").startsWith("error: "));
        // The config is shared static state, so the finally block clears the flag; left on, it
        // would refuse user commands in later tests.
        BigDoorsMod.config().userCommandsRequireOp = true;
        try {
            run("as Alice");
            // With the flag on even Alice, the creator, is refused, while the operator Olga may
            // still start a new door.
            assertTrue(run("/toggledoor Gate").contains("[Alice] You do not have permission to do that."));
            assertTrue(run("/newdoor Two").contains("[Alice] You do not have permission to create this type"));
            run("join Olga op");
            assertTrue(run("/newdoor Two").contains("[Olga] Creating a door."));
        } finally {
            BigDoorsMod.config().userCommandsRequireOp = false;
        }
        // None of the refused toggles moved Gate, so it is still closed.
        assertFalse(door("Gate").isOpen());
    }
}
