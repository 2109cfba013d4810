package me.talnomex.bigdoors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.talnomex.bigdoors.door.Door;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import org.junit.jupiter.api.Test;

/** J2: the tool's creation rules: hinges, drawbridge body, power block spot, size limits, click debounce. */
class ToolRulesTest extends HostTest {
    static final String BAD_HINGE = "not a valid hinge";

    @Test
    void doorHingeIsAnXzCornerAndPowerBlockAvoidsOthers() {
        run("join Alice op", "/newdoor D", "use 10 64 0", "use 10 66 2");
        assertTrue(run("use 10 65 1").contains(BAD_HINGE));
        // Still at the hinge step: a top corner is accepted and the engine drops to the bottom.
        assertTrue(run("use 10 66 2").contains("power block at 10, 63, 2"));
        assertEquals(new BlockPos(10, 64, 2), door("D").getEngine());
        // Same spot taken by D: the first free neighbour.
        assertTrue(run("/newdoor E", "use 10 64 2", "use 12 66 2", "use 10 64 2").contains("power block at 10, 62, 2"));
    }

    @Test
    void drawbridgeHingeOnEdgeGivesBody() {
        run("join Alice op", "/newdrawbridge B", "use 0 64 0", "use 2 64 4");
        assertTrue(run("use 1 64 2").contains(BAD_HINGE));
        run("use 1 64 0");
        Door b = door("B");
        assertEquals(Direction.Axis.X, b.getHingeAxis());
        assertEquals(Direction.SOUTH, b.getBodyDir());
        assertEquals(new BlockPos(1, 64, -1), b.getPowerBlock());
        // A corner asks for a second point in line with it.
        assertTrue(run("/newdrawbridge C", "use 0 70 0", "use 2 70 4", "use 0 70 0").contains("That is a corner"));
        assertTrue(run("use 1 70 1").contains(BAD_HINGE));
        run("use 0 70 3");
        Door c = door("C");
        assertEquals(Direction.Axis.Z, c.getHingeAxis());
        assertEquals(Direction.EAST, c.getBodyDir());
        assertEquals(new BlockPos(-1, 70, 0), c.getPowerBlock());
    }

    @Test
    void sizeLimitsAndRepeatClicks() {
        BigDoorsMod.config().maxDoorBlocks = 8;
        try {
            run("join Alice op", "/newportcullis P", "use 0 64 0");
            assertTrue(run("use 2 64 2").contains("The limit is 8 blocks"));
            assertTrue(run("use 0 64 0").contains("different block"));
            // The same block again within 8 ticks is swallowed.
            assertEquals("", run("use 0 64 0", "tick 7", "use 0 64 0"));
            assertTrue(run("tick 1", "use 0 64 0").contains("different block"));
            run("use 1 64 3");
            assertEquals(8, door("P").volume());
        } finally {
            BigDoorsMod.config().maxDoorBlocks = 16_384;
        }
    }
}
