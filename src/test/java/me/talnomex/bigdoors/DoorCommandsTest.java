/*
 * Exercises the per-door commands through the host: locking, move settings, owner ranks, info and
 * lists, name resolution with tab completion, deletion and help. The last player to join, or the
 * one named with "as", runs the lines that follow. Messages come back prefixed with the receiving
 * player's name in brackets. Ranks appear as numbers: the creator shows as 0, an owner added
 * without a rank gets 2, and a player with no rank reads -1. Rank 1 may do more than rank 2, but
 * neither may delete.
 */
package me.talnomex.bigdoors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

/** J7-J11, J14: lock, settings, owners, info and lists, delete, help. */
class DoorCommandsTest extends HostTest {
    /**
     * Block id of the test walls, compared against the output of block().
     */
    static final String PLANKS = "minecraft:oak_planks";
    static final String DENIED = "You do not have permission to do that.";

    String block(int x, int y, int z) {
        return host.server().overworld().getBlockState(new BlockPos(x, y, z)).toString();
    }

    UUID uuid(String name) {
        return host.server().getPlayerList().getPlayerByName(name).getUUID();
    }

    /** J7 */
    @Test
    void lockedDoorRefusesToToggle() {
        run("join Alice");
        buildDoor(10, "Gate");
        // /lockdoor locks the unlocked door, and the following toggle is refused without starting
        // a move.
        assertTrue(run("/lockdoor Gate", "/toggledoor Gate").contains("[Alice] Gate is locked."));
        assertEquals(0, BigDoorsMod.animations().activeCount());
        // An explicit lock keeps the door locked, and the lock is saved.
        run("/bigdoors lock Gate", "restart");
        assertTrue(door("Gate").isLocked());
        run("/bigdoors unlock Gate", "/toggledoor Gate", "tick 100");
        assertTrue(door("Gate").isOpen());
        // With the default rotation the door swings west, to x = 8.
        assertEquals(PLANKS, block(8, 64, 0));
    }

    /** J8 */
    @Test
    void settingsSteerTheMoveAndTellTheCreator() {
        run("join Bob", "join Alice");
        buildDoor(10, "Gate");
        run("/setdoorrotation Gate counterclockwise", "/setnotification Gate true", "/bigdoors addowner Gate Bob");
        // Bob opens the door, and the notice goes to Alice as its creator.
        assertTrue(run("as Bob", "/toggledoor Gate", "tick 100").contains("[Alice] Gate was opened or closed."));
        assertEquals(PLANKS, block(12, 64, 0)); // swung east, not the default west
        run("as Alice", "fill 20 64 0 20 66 2 " + PLANKS, "/newportcullis Port", "use 20 64 0", "use 20 66 2",
                "/setblockstomove Port 1", "/opendoor Port", "tick 100");
        assertEquals(PLANKS, block(20, 65, 0));
        // The portcullis wall (y 64 to 66) rises by one, to 65 to 67, so y 65 holds planks and y
        // 68 stays empty.
        assertEquals("minecraft:air", block(20, 68, 0));
    }

    /** J8: refusals and the settings' edge cases. */
    @Test
    void settingRules() {
        run("join Bob", "join Alice");
        buildDoor(10, "Gate");
        run("/bigdoors addowner Gate Bob 1");
        // A door (the DOOR type) has no blocks-to-move setting, and UP is not among its valid
        // directions.
        assertTrue(run("/setblockstomove Gate 2").contains("That does not work for this type of door."));
        assertTrue(run("/setdoorrotation Gate up").contains("That direction is not valid for this door."));
        // Rank 1 is not enough for notifications; only the creator may change them.
        assertTrue(run("as Bob", "/setnotification Gate true").contains("Only the creator of this door can do that."));
        String out = run("as Alice", "/setnotification Gate true", "/setnotification Gate false", "/toggledoor Gate", "tick 100");
        assertTrue(door("Gate").isOpen());
        // Notification turned on and then off again sends no message.
        assertFalse(out.contains("was opened or closed"));
        run("fill 20 64 0 20 66 2 " + PLANKS, "/newportcullis Port", "use 20 64 0", "use 20 66 2", "tick 1");
        assertTrue(run("/setblockstomove Port 257").contains("Blocks to move must be between 0 and 256."));
        // The out-of-range value 257 leaves the portcullis at its 0.
        assertEquals(0, door("Port").getBlocksToMove());
    }

    /** J9 */
    @Test
    void addedOwnerMayToggleUntilRemoved() {
        run("join Bob", "join Alice");
        buildDoor(10, "Gate");
        run("/bigdoors addowner Gate Bob", "restart");
        // An owner added without a rank gets rank 2, and this survives the restart.
        assertEquals(2, door("Gate").permissionOf(uuid("Bob")));
        run("as Bob", "/toggledoor Gate", "tick 100");
        assertTrue(door("Gate").isOpen());
        // Rank 2 may toggle the door but not lock it.
        assertTrue(run("/lockdoor Gate").contains("[Bob] " + DENIED));
        run("as Alice", "/bigdoors removeowner Gate Bob");
        // Once removed, Bob no longer finds the door by name at all.
        assertTrue(run("as Bob", "/toggledoor Gate").contains("[Bob] No doors found."));
        assertEquals(-1, door("Gate").permissionOf(uuid("Bob")));
    }

    /** J9: who may grant and take away which rank. */
    @Test
    void ownerRankGates() {
        run("join Bob", "join Carol", "join Dave", "join Eve", "join Alice");
        buildDoor(10, "Gate");
        run("/bigdoors addowner Gate Bob 1", "/bigdoors addowner Gate Carol 1", "/bigdoors addowner Gate Dave 2");
        // Zed never joined, so the name does not resolve to a player.
        assertTrue(run("/bigdoors addowner Gate Zed").contains("Player not found."));
        // Rank 3 is refused by the command's argument parsing, before any door check.
        assertTrue(run("/bigdoors addowner Gate Eve 3").startsWith("error:"));
        assertTrue(run("as Dave", "/bigdoors addowner Gate Eve 2").contains(DENIED));
        run("as Bob");
        // Bob at rank 1 is refused both for granting rank 1 and for changing or removing Carol,
        // who also holds rank 1. He may remove Dave at rank 2. The creator can be neither re-added
        // nor removed.
        assertTrue(run("/bigdoors addowner Gate Eve 1").contains(DENIED));
        assertTrue(run("/bigdoors addowner Gate Alice 2").contains("Could not add that owner."));
        assertTrue(run("/bigdoors removeowner Gate Alice").contains("Could not remove that owner."));
        assertTrue(run("/bigdoors addowner Gate Carol 2").contains(DENIED));
        assertTrue(run("/bigdoors removeowner Gate Carol").contains(DENIED));
        assertTrue(run("/bigdoors removeowner Gate Dave").contains("Dave is no longer an owner of Gate."));
    }

    /** J9, J11, J12: what each rank may do besides toggling. */
    @Test
    void whatEachRankMayDo() {
        run("join Bob", "join Carol", "join Alice");
        buildDoor(10, "Gate");
        run("/bigdoors addowner Gate Bob 1", "/bigdoors addowner Gate Carol 2", "as Carol");
        // Rank 2 may not lock the door, set its rotation or move its power block.
        assertTrue(run("/bigdoors lock Gate").contains(DENIED));
        assertTrue(run("/setdoorrotation Gate cw").contains(DENIED));
        assertTrue(run("/changepowerblockloc Gate").contains(DENIED));
        run("as Bob");
        // Rank 1 may lock and move the power block, but deleting is still refused.
        assertTrue(run("/bigdoors lock Gate").contains("Gate is now locked."));
        assertTrue(run("/changepowerblockloc Gate", "use 11 63 0").contains("Power block moved."));
        assertTrue(run("/deldoor Gate").contains(DENIED));
        assertEquals(1, BigDoorsMod.manager().all().size());
    }

    /** J10 */
    @Test
    void infoListsAndNameCompletion() {
        run("join Alice op");
        buildDoor(10, "Gate");
        String info = run("/doorinfo Gate");
        assertTrue(info.contains("Door #1: Gate") && info.contains("Power block: 10 63 0")
                && info.contains("Owners: Alice (0)"), info);
        String entry = "[Alice]  #1 Gate - Door, closed";
        assertTrue(run("/listdoors").contains(entry));
        // The filter matches a whole name regardless of case; the prefix "Gat" finds nothing.
        assertTrue(run("/listdoors gate").contains(entry));
        assertTrue(run("/listdoors Gat").contains("No doors found."));
        assertTrue(run("/listplayerdoors Alice").contains(entry));
        assertEquals("Gate\n", run("tab /toggledoor G"));
    }

    /** J10: names resolve only when unique and related to the player. */
    @Test
    void doorNameResolution() {
        run("join Bob", "join Alice");
        buildDoor(10, "Gate");
        buildDoor(20, "Gate");
        // An ambiguous name starts no move; the numeric id picks the second door instead.
        assertTrue(run("/toggledoor Gate").contains("More than one door has that name."));
        assertEquals(0, BigDoorsMod.animations().activeCount());
        run("/toggledoor 2", "tick 100");
        assertTrue(BigDoorsMod.manager().get(2).isOpen());
        // A name with a space is completed in quotes, and the completion works as typed.
        buildDoor(30, "Front Gate");
        // A name with a space is completed inside quotes, and the quoted form is accepted as
        // typed.
        assertEquals("\"Front Gate\"\n", run("tab /toggledoor \"Fr"));
        run("/toggledoor \"Front Gate\"", "tick 100");
        assertTrue(door("Front Gate").isOpen());
        run("as Bob");
        // Bob has no rank on these doors, so he gets no completions and the name does not resolve.
        // By id, the door is found but opening it is refused.
        assertEquals("\n", run("tab /toggledoor "));
        assertTrue(run("/doorinfo Gate").contains("No doors found."));
        assertTrue(run("/toggledoor 1").contains("You do not have permission to open this door."));
    }

    /** J11 */
    @Test
    void deletedDoorIsGoneForGood() {
        run("join Alice");
        buildDoor(10, "Gate");
        assertTrue(run("/deldoor Gate").contains("[Alice] Gate was deleted."));
        run("restart");
        assertTrue(BigDoorsMod.manager().all().isEmpty());
        // Deleting removes the door record but leaves its blocks standing.
        assertEquals(PLANKS, block(10, 65, 1));
    }

    /** J11: deleting a moving door, and one a power block session aims at. */
    @Test
    void deletionEndsMovesAndSessions() {
        run("join Alice");
        buildDoor(10, "Gate");
        run("/toggledoor Gate", "tick 5", "/deldoor Gate");
        assertEquals(0, BigDoorsMod.animations().activeCount());
        // Deleting a moving door first finishes the move, so the planks are at their open spot and
        // no displays are left.
        assertEquals(PLANKS, block(8, 64, 0));
        assertFalse(run("show 7 63 -1 11 67 3").contains("display"));
        buildDoor(20, "Keep");
        run("/changepowerblockloc Keep", "/deldoor Keep");
        // Deleting Keep ended the relocation session aimed at it, so the click prints nothing and
        // another session may start.
        assertEquals("", run("use 21 63 0"));
        assertTrue(run("/inspectpowerblockloc").contains("Finding the door of a power block."));
    }

    /** J14 */
    @Test
    void helpAndVersion() {
        run("join Alice");
        String help = run("/bigdoors");
        assertTrue(help.startsWith("[Alice] BigDoors commands:") && help.contains("/bigdoors removeowner <door> <player>"));
        // With no subcommand, /bigdoors prints the same text as "help".
        assertEquals(help, run("/bigdoors help"));
        assertEquals("[Alice] BigDoors version 1.0.0\n", run("/bigdoors version"));
    }
}
