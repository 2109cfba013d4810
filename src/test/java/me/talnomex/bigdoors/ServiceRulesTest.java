/*
 * Drives door commands as owners of different ranks and as an operator, counts the refusals in the
 * joined replies and reads the owner table back from the door. A second test sends out-of-range
 * values and directions that do not fit the door type to the setters, checks that refused values
 * leave the stored ones unchanged, and steps the open direction with DoorService.cycleOpenDir. The
 * numbers after addowner are ranks, and the owner listing shows 0 for the creator, 1 for an admin
 * and 2 for a user.
 */
package me.talnomex.bigdoors;

import static me.talnomex.bigdoors.door.RotateDirection.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.talnomex.bigdoors.command.DoorService;
import me.talnomex.bigdoors.door.Door;

import org.junit.jupiter.api.Test;

/** J7, J8, J9, J11: rank and bypass gates, value limits and open directions of the door actions. */
class ServiceRulesTest extends HostTest {
    /**
     * Shared substring of the refusal replies, counted in the combined output.
     */
    static final String DENIED = "do not have permission";

    /**
     * Counts how often w occurs in s: split with limit -1 keeps trailing empty pieces, so "a x b
     * x" split on "x" gives 3 pieces and thus 2 hits. w is read as a regex, and both strings
     * passed here contain no special characters.
     */
    static int count(String s, String w) {
        return s.split(w, -1).length - 1;
    }

    @Test
    void ranksAndBypass() {
        run("join Bob", "join Carol", "join Dan", "join Eve", "join Zed op", "join Alice");
        buildDoor(10, "Gate");
        String id = " " + door("Gate").getId();
        // Carol is added with no rank given and acts as a user (2) afterwards.
        run("/bigdoors addowner Gate Bob 1", "/bigdoors addowner Gate Carol", "/bigdoors addowner Gate Eve 1");
        // User (2): toggles, but can't lock or grant.
        String out = run("as Carol", "/lockdoor Gate", "/bigdoors addowner Gate Dan 2", "/toggledoor Gate");
        assertEquals(2, count(out, DENIED), out);
        // Carol's toggle was accepted, so an animation is now running on Gate.
        assertTrue(BigDoorsMod.animations().isBusy(door("Gate")));
        // Admin (1): locks, grants 2, removes a user; can't delete, notify, grant 1, remove an equal or the creator.
        out = run("as Bob", "/lockdoor Gate", "/deldoor Gate", "/setnotification Gate true", "/bigdoors addowner Gate Dan 1",
                "/bigdoors removeowner Gate Eve", "/bigdoors addowner Gate Dan 2", "/bigdoors removeowner Gate Carol",
                "/bigdoors removeowner Gate Alice", "/bigdoors addowner Gate Alice 2");
        assertTrue(out.contains("Gate is now locked"), out);
        // The three permission refusals are delete, notification and granting rank 1; the other
        // refused owner changes use the "Only the creator" and "Could not" wordings instead.
        assertEquals(3, count(out, DENIED), out);
        assertTrue(out.contains("Only the creator"), out);
        assertEquals(2, count(out, "Could not"), out);
        // Eve and Alice stayed, Carol was removed and Dan was added as a user, so the listing ends
        // with Dan2.
        assertEquals("[Alice0, Bob1, Eve1, Dan2]",
                door("Gate").getOwners().values().stream().map(o -> o.name() + o.permission()).toList().toString());
        // By id, a non-owner needs the bypass (an operator has it).
        assertTrue(run("as Carol", "/bigdoors unlock" + id).contains(DENIED));
        assertTrue(run("as Zed", "/bigdoors unlock" + id).contains("Gate is now unlocked"));
        // As creator, Alice may do the two things Bob was refused.
        assertTrue(run("as Alice", "/setnotification Gate true", "/deldoor Gate").contains("Gate was deleted"));
    }

    @Test
    void valueLimitsAndDirections() {
        run("join Alice op");
        buildDoor(10, "Gate");
        run("/newportcullis P", "use 0 64 0", "use 0 66 2", "/newdrawbridge B", "use 0 70 0", "use 2 70 4", "use 1 70 0");
        // Each value misses its limit by one or fits no door type: 3601 s is too long where 3600
        // passes, blocks to move is refused for a plain door, 257 exceeds 256, and three rotations
        // do not fit their door types.
        String out = run("/setautoclosetime Gate 3601", "/setblockstomove Gate 5", "/setblockstomove P 257",
                "/setdoorrotation Gate up", "/setdoorrotation P clockwise", "/setdoorrotation P north");
        assertTrue(out.contains("too long") && out.contains("this type of door") && out.contains("between 0 and 256"), out);
        assertEquals(3, count(out, "not valid"), out);
        // Refused values leave the defaults in place: -1 for no auto-close, 0 blocks to move.
        assertEquals(-1, door("Gate").getAutoClose());
        assertEquals(0, door("P").getBlocksToMove());
        run("/setautoclosetime Gate 3600", "/setblockstomove P 256", "/setdoorrotation B clockwise", "/setdoorrotation Gate west");
        assertEquals(3600, door("Gate").getAutoClose());
        assertEquals(256, door("P").getBlocksToMove());
        assertEquals(CLOCKWISE, door("B").getOpenDir());
        // Setting zero stores -1, the same value as an unset auto-close.
        run("/setautoclosetime Gate 0");
        assertEquals(-1, door("Gate").getAutoClose());
        // Cycling wraps from the type's last option to the first.
        Door g = door("Gate");
        // The host player acts as the actor; two steps take the direction through NONE and back to
        // CLOCKWISE.
        DoorService.cycleOpenDir(host.player(), g);
        assertEquals(NONE, g.getOpenDir());
        DoorService.cycleOpenDir(host.player(), g);
        assertEquals(CLOCKWISE, g.getOpenDir());
    }
}
