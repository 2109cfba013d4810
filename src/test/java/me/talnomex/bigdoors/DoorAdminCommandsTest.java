/*
 * Covers moving a door's power block with a click session, asking which door a block powers, and
 * the operator-only commands that pause, finish, clean up and refill doors. Each test builds a
 * plank wall with buildDoor. Results are read from the printed output and from overworld block
 * states, which are compared as plain block ids.
 */
package me.talnomex.bigdoors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.talnomex.bigdoors.move.DisplayUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** J12: power block relocation and inspection; J13: admin commands. */
class DoorAdminCommandsTest extends HostTest {

    String block(int x, int y, int z) {
        return host.server().overworld().getBlockState(new BlockPos(x, y, z)).toString();
    }

    /** J12 */
    @Test
    void powerBlockMovesByClickAndInspectorNamesItsDoor() {
        run("join Alice");
        buildDoor(10, "Gate");
        // Unlike the creation tool, a single click finishes the relocation session.
        assertTrue(run("/changepowerblockloc Gate", "use 12 63 1").contains("[Alice] Power block moved."));
        assertEquals(new BlockPos(12, 63, 1), door("Gate").getPowerBlock());
        assertTrue(run("/inspectpowerblockloc", "use 12 63 1")
                .contains("[Alice] This is the power block of door #1: Gate (Door)."));
        // The old spot below the hinge no longer belongs to any door.
        assertTrue(run("/inspectpowerblockloc", "use 10 63 0").contains("No door uses this block"));
        // Redstone at the new spot now drives the door.
        run("set 12 63 1 minecraft:gold_block", "tick 4", "set 13 63 1 minecraft:redstone_block", "tick 100");
        assertTrue(door("Gate").isOpen());
    }

    /** J12: spots refused, and the session keeps going until a good click. */
    @Test
    void relocationRefusals() {
        run("join Alice");
        buildDoor(10, "Gate");
        buildDoor(20, "Keep");
        // The first click is too far from the door, and the second is Keep's power block. The
        // inspect command is refused because the relocation session is still running.
        String out = run("/changepowerblockloc Gate", "use 50 63 0", "use 20 63 0", "/inspectpowerblockloc");
        assertTrue(out.contains("That spot is too far from the door."));
        assertTrue(out.contains("That spot is already the power block of another door."));
        assertTrue(out.contains("Finish or cancel (/bdcancel) what you are doing first."));
        assertEquals(new BlockPos(10, 63, 0), door("Gate").getPowerBlock());
        // The refusals did not end the session, so the next good click is accepted.
        assertTrue(run("use 11 63 0").contains("Power block moved."));
    }

    /** J13 */
    @Test
    void pauseKillStopAndFill() {
        run("join Alice op");
        buildDoor(10, "Gate");
        run("/toggledoor Gate", "tick 5");
        // The move started 5 ticks before the pause is still counted as active after 200 more
        // ticks.
        assertTrue(run("/pausedoors", "tick 200").contains("[Alice] Doors are paused."));
        assertEquals(1, BigDoorsMod.animations().activeCount());
        // A stray display goes; the paused move's own displays stay.
        DisplayUtil.spawn(host.server().overworld(), 0, 70, 0, Blocks.STONE.defaultBlockState());
        assertTrue(run("/killbigdoorsentities").contains("Removed 1 leftover door entities."));
        assertTrue(run("/stopdoors").contains("All moving doors were finished."));
        assertEquals(0, BigDoorsMod.animations().activeCount());
        // Stopping jumps the move to its end, so the plank is at its open spot and no display is
        // left in the box around the door.
        assertEquals("minecraft:oak_planks", block(8, 64, 0));
        assertFalse(run("show 7 63 -1 11 67 3").contains("display"));
        assertTrue(run("/pausedoors").contains("Doors can move again."));
        run("set 9 65 0 minecraft:air");
        // One block of the area was emptied, and exactly that one is refilled with stone.
        assertTrue(run("/filldoor Gate").contains("Filled 1 empty blocks with stone."));
        assertEquals("minecraft:stone", block(9, 65, 0));
    }

    /** J10, J13: admin commands are hidden from a non-operator. */
    @Test
    void adminCommandsRefusedToNonOperator() {
        run("join Alice");
        buildDoor(10, "Gate");
        for (String c : new String[] {"/pausedoors", "/stopdoors", "/killbigdoorsentities", "/filldoor Gate",
                "/listplayerdoors Alice"}) {
            // For a non-operator these commands do not exist, and tab completion of "/pause"
            // offers nothing.
            assertTrue(run(c).startsWith("error: Unknown command"), c);
        }
        assertFalse(BigDoorsMod.animations().isPaused());
        assertEquals("\n", run("tab /pause"));
    }
}
