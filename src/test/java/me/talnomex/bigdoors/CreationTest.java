/*
 * Drives the door-creation tool through the example host as a player would. A command opens a
 * session, "use" clicks pick the two corners and then the hinge, and the tests check the saved
 * doors, the refusal messages and how a session ends. Config fields are changed directly on the
 * live BigDoorsConfig and put back right away, because the mod and its config stay loaded for the
 * whole test class. Two helpers report whether the current player still has a session and still
 * holds the tool in hotbar slot 0.
 */
package me.talnomex.bigdoors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import me.talnomex.bigdoors.config.BigDoorsConfig;
import me.talnomex.bigdoors.door.Door;
import me.talnomex.bigdoors.door.DoorType;
import me.talnomex.bigdoors.tool.ToolSessions;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import org.junit.jupiter.api.Test;

/** J2: create doors with the tool stick; J3: undo, cancel, timeout and disconnect of a session. */
class CreationTest extends HostTest {

    private boolean session() {
        return BigDoorsMod.tools().hasSession(host.player().getUUID());
    }

    /**
     * Looks only at hotbar slot 0, the slot where the tool is expected to appear while a session
     * runs.
     */
    private boolean holdsTool() {
        return ToolSessions.isTool(host.player().getInventory().getItem(0));
    }

    @Test
    void createsEachType() {
        run("join Alice op");
        // For buildDoor's wall at x = 10, the power block lands one block below the hinge corner.
        assertTrue(buildDoor(10, "Gate").contains("at 10, 63, 0"));
        // A flat drawbridge; its corner hinge asks for a second point, here along X.
        run("/newdrawbridge Bridge", "use 20 64 0", "use 22 64 2");
        // Clicking the corner (20, 64, 0) as the hinge is answered with a request for a second
        // point. That second point, (22, 64, 0), then sets the hinge line along X.
        assertTrue(run("use 20 64 0").contains("That is a corner"));
        assertTrue(run("use 22 64 0").contains("Drawbridge created!"));
        run("/newdoor -pc Port", "use 30 64 0", "use 30 66 2");
        run("/newslidingdoor", "/namedoor Slide", "use 40 64 0", "use 40 66 2");
        // restart reloads the doors from storage, so the checks below read saved data.
        run("restart");
        assertEquals(4, BigDoorsMod.manager().all().size());
        Door bridge = door("Bridge");
        assertEquals(Direction.Axis.X, bridge.getHingeAxis());
        assertEquals(Direction.SOUTH, bridge.getBodyDir());
        // The hinge line runs along X at z = 0 and the body extends toward +z, so the body faces
        // south. The power block ends up one block north of the hinge corner, at z = -1.
        assertEquals(new BlockPos(20, 64, -1), bridge.getPowerBlock());
        assertEquals(DoorType.PORTCULLIS, door("Port").getType());
        assertEquals(DoorType.SLIDING_DOOR, door("Slide").getType());
        assertEquals("Alice", door("Gate").getCreator().name());
        assertEquals(new BlockPos(10, 63, 0), door("Gate").getPowerBlock());
    }

    @Test
    void creationRefusals() {
        BigDoorsConfig c = BigDoorsMod.config();
        run("join Alice op");
        // Too many blocks, same point twice, hinge off the corner: the session stays.
        c.maxDoorBlocks = 8;
        run("/newdoor Gate", "use 10 64 0");
        assertTrue(run("use 10 66 2").contains("limit is 8 blocks"));
        c.maxDoorBlocks = 16_384;
        // The first corner survived the size refusal, so clicking it again as the second corner is
        // refused as the same block.
        assertTrue(run("tick 8", "use 10 64 0").contains("different block"));
        run("use 10 66 2");
        // (10, 65, 1) is the centre of the wall, not a corner.
        assertTrue(run("use 10 65 1").contains("not a valid hinge"));
        assertTrue(run("use 10 64 2").contains("Door created!"));
        // Drawbridge: an inner block, then a diagonal second point.
        run("/newdrawbridge Bridge", "use 20 64 0", "use 22 64 2");
        // (21, 64, 1) lies inside the flat area, not on its edge.
        assertTrue(run("use 21 64 1").contains("not a valid hinge"));
        run("use 20 64 0");
        // A second point diagonal from the hinge corner does not lie along a single axis.
        assertTrue(run("use 22 64 2").contains("not a valid hinge"));
        // Clicks from another world.
        run("world minecraft:the_nether");
        // The session was started in the overworld, so clicks from the nether are refused.
        assertTrue(run("use 20 64 0").contains("Go back to the world"));
        // Ends Alice's session before the current player switches to Bob.
        run("/bdcancel");
        // Non-operator: door limit, disabled type, permission.
        run("join Bob");
        // A limit of 0 refuses the first door at once.
        c.maxDoorsPerPlayer = 0;
        assertTrue(run("/newdoor G2").contains("reached your door limit"));
        c.maxDoorsPerPlayer = 20;
        c.disabledTypes.add("portcullis");
        assertTrue(run("/newportcullis P").contains("type of door is disabled"));
        c.disabledTypes.clear();
        c.userCommandsRequireOp = true;
        assertTrue(run("/newdoor G3").contains("permission to create"));
        c.userCommandsRequireOp = false;
        // None of the refused commands left a session open, and only the Gate from the start was
        // created.
        assertFalse(session());
        assertEquals(1, BigDoorsMod.manager().all().size());
    }

    @Test
    void undoAndCancelKeys() {
        run("join Alice op", "/newdoor Gate", "use 10 64 0", "use 10 66 2", "key undo", "tick 2");
        // The undone corner is picked again, smaller.
        assertTrue(run("use 10 65 2").contains("Area set"));
        run("use 10 64 0");
        // The max corner is now the smaller pick (10, 65, 2), so the undo dropped (10, 66, 2).
        assertEquals(new BlockPos(10, 65, 2), door("Gate").getMax());
        run("/newdoor Gate2", "use 20 64 0");
        // Starting a session puts the tool in the player's hand.
        assertTrue(holdsTool());
        assertTrue(run("key cancel", "tick 2").contains("[Alice] Cancelled."));
        assertFalse(session());
        assertFalse(holdsTool());
    }

    @Test
    void sessionEnds() {
        run("join Alice op");
        assertTrue(run("/bdcancel").contains("not creating a door"));
        // The 1-second timeout is restored to 120 right after the session starts. Even so, 20
        // ticks, one second at Minecraft's 20 ticks per second, still end the session.
        BigDoorsMod.config().creationTimeoutSeconds = 1;
        run("/newdoor Gate");
        BigDoorsMod.config().creationTimeoutSeconds = 120;
        // A second creation command is refused while a session is running.
        assertTrue(run("/newdoor Other").contains("Finish or cancel"));
        assertTrue(run("tick 20").contains("Time is up"));
        assertFalse(session());
        assertFalse(holdsTool());
        run("/newdoor Gate");
        assertTrue(session());
        // The UUID is captured before "leave", because the player is gone afterwards.
        UUID alice = host.player().getUUID();
        run("leave");
        assertFalse(BigDoorsMod.tools().hasSession(alice));
    }
}
