/*
 * Covers opening and closing by command, by redstone on the power block and by auto-close, plus
 * the reasons a move is refused. The door is buildDoor's wall at x = 10 (z 0 to 2, y 64 to 66),
 * hinged at (10, 64, 0). By default it opens west, so the open wall runs along z = 0 from x = 8 to
 * 10. While a move runs, its blocks exist only as display entities, counted with "show" over a box
 * holding both positions. A full move is over within 100 ticks.
 */
package me.talnomex.bigdoors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.talnomex.bigdoors.config.BigDoorsConfig;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

/** J4: toggle, open, close; J5: redstone; J6: auto-close. */
class MoveTest extends HostTest {

    private String block(int x, int y, int z) {
        return host.server().overworld().getBlockState(new BlockPos(x, y, z)).toString();
    }

    /**
     * True while the animation manager still has Gate in motion.
     */
    private static boolean moving() {
        return BigDoorsMod.animations().isBusy(door("Gate"));
    }

    @Test
    void togglesWithAnimation() {
        run("join Alice op");
        buildDoor(10, "Gate");
        // Starting the move prints the door's open sound.
        assertTrue(run("/toggledoor Gate").contains("sound minecraft:block.iron_door.open"));
        // Mid-move: every block is a display entity, the wall is gone.
        String mid = run("tick 20", "show 7 63 -1 11 67 3");
        // Splitting on "display " gives one more piece than there are matches, so 9 means one
        // display for each of the 3x3 blocks.
        assertEquals(9, mid.split("display ").length - 1, mid);
        assertEquals("minecraft:air", block(10, 65, 2));
        assertFalse(run("tick 80", "show 7 63 -1 11 67 3").contains("display"));
        assertFalse(moving());
        // The top corner ends at its open spot (8, 66, 0), and its closed spot (10, 66, 2) is
        // empty.
        assertEquals("minecraft:oak_planks", block(8, 66, 0));
        assertEquals("minecraft:air", block(10, 66, 2));
        run("restart");
        assertTrue(door("Gate").isOpen());
        run("/toggledoor Gate", "tick 100");
        assertFalse(door("Gate").isOpen());
        assertEquals("minecraft:oak_planks", block(10, 66, 2));
        assertEquals("minecraft:air", block(8, 66, 0));
    }

    @Test
    void toggleRefusals() {
        BigDoorsConfig c = BigDoorsMod.config();
        run("join Alice op");
        buildDoor(10, "Gate");
        // A door at x = 5000 is built, but its area is not loaded, so it cannot move.
        buildDoor(5000, "Far");
        assertTrue(run("/closedoor Gate").contains("Gate is already closed"));
        assertTrue(run("/opendoor Far").contains("Far cannot move: its area is not loaded"));
        run("/lockdoor Gate");
        assertTrue(run("/opendoor Gate").contains("Gate is locked"));
        // The second /lockdoor unlocks the door, so only the pause stands in the way.
        run("/lockdoor Gate", "/pausedoors");
        assertTrue(run("/opendoor Gate").contains("Doors are paused"));
        run("/pausedoors");
        c.maxDoorBlocks = 8;
        // A limit of 8 is below the door's 9 blocks.
        assertTrue(run("/opendoor Gate").contains("Gate is too big"));
        c.maxDoorBlocks = 16_384;
        // "bigdoor" is the config name under which the DOOR type is disabled.
        c.disabledTypes.add("bigdoor");
        assertTrue(run("/opendoor Gate").contains("type of door is disabled"));
        c.disabledTypes.clear();
        // Both swings blocked.
        run("set 9 65 0 minecraft:stone", "set 11 65 0 minecraft:stone");
        assertTrue(run("/opendoor Gate").contains("Gate cannot move: something is in the way"));
        run("set 9 65 0 minecraft:air", "set 11 65 0 minecraft:air");
        assertFalse(moving());
        // The refused move left the wall untouched.
        assertEquals("minecraft:oak_planks", block(10, 66, 2));
        run("/opendoor Gate", "tick 5");
        assertTrue(run("/closedoor Gate").contains("Gate is already moving"));
        run("tick 100");
        assertTrue(run("/opendoor Gate").contains("Gate is already open"));
        // A stranger may not move it.
        run("join Bob");
        // Bob has no rank, so he addresses the door by id and is refused.
        assertTrue(run("/closedoor 1").contains("permission to open this door"));
        assertTrue(door("Gate").isOpen());
    }

    @Test
    void redstoneOpensAndCloses() {
        run("join Alice op");
        buildDoor(10, "Gate");
        // A gold block is the power block, and a redstone block beside it starts the move within 8
        // ticks.
        run("set 10 63 0 minecraft:gold_block", "tick 4", "set 11 63 0 minecraft:redstone_block", "tick 8");
        assertTrue(moving());
        run("tick 100");
        assertTrue(door("Gate").isOpen());
        assertEquals("minecraft:oak_planks", block(8, 64, 0));
        // Taking the signal away closes the door again.
        run("set 11 63 0 minecraft:air", "tick 110");
        assertFalse(door("Gate").isOpen());
        assertEquals("minecraft:oak_planks", block(10, 64, 2));
    }

    @Test
    void autoCloses() {
        run("join Alice op");
        buildDoor(10, "Gate");
        assertTrue(run("/setautoclosetime Gate 3").contains("after 3 seconds"));
        run("/opendoor Gate", "tick 100");
        assertTrue(door("Gate").isOpen());
        assertFalse(moving());
        // These 160 ticks cover the 3 seconds (60 ticks) of waiting plus the closing move.
        run("tick 160");
        assertFalse(door("Gate").isOpen());
        assertEquals("minecraft:oak_planks", block(10, 64, 2));
    }

    @Test
    void redstoneAndAutoCloseRules() {
        run("join Alice op");
        buildDoor(10, "Gate");
        // Only the configured power block type reacts, and only with redstone enabled.
        run("set 10 63 0 minecraft:stone", "tick 4", "set 11 63 0 minecraft:redstone_block", "tick 8");
        assertFalse(moving());
        BigDoorsMod.config().redstoneEnabled = false;
        // With redstone disabled, switching the signal off and back on starts no move, even on a
        // gold block.
        run("set 10 63 0 minecraft:gold_block", "tick 4", "set 11 63 0 minecraft:air", "tick 4",
                "set 11 63 0 minecraft:redstone_block", "tick 8");
        BigDoorsMod.config().redstoneEnabled = true;
        assertFalse(moving());
        assertTrue(run("/setautoclosetime Gate 3601").contains("too long"));
        assertTrue(run("/setautoclosetime Gate 0").contains("Auto-close is off"));
        // With auto-close off, the door is still open 400 ticks after opening.
        run("/opendoor Gate", "tick 400");
        assertTrue(door("Gate").isOpen());
    }
}
