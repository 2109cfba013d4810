/*
 * Covers the reply language for each player, the language used for notifications, keeping doors
 * across restarts and simulated crashes, and the DoorEvents hooks. A static block registers one
 * listener per event; they write actor names and end results into shared static lists and refuse
 * toggles while the refuse flag is set. These lists and the flag carry over between tests, so each
 * test sets or clears them before it relies on them. prepare sets the server language to es_MX
 * before the host starts.
 */
package me.talnomex.bigdoors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

import me.talnomex.bigdoors.api.DoorEvents;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Display;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** J21: languages; J22: persistence and recovery; J23: the toggle events. */
class WorldJobsTest extends HostTest {
    /**
     * Checked on every toggle attempt; while true the prepare listener returns false, which
     * cancels the move.
     */
    static boolean refuse;
    /**
     * Each entry is the door name and whether it ended opened, such as "Gate true".
     */
    static final List<String> ends = new ArrayList<>();
    /**
     * Holds "none" when no actor is passed, as for an auto-close.
     */
    static final List<String> actors = new ArrayList<>();

    static {
        // Registered once when the class loads, so the listeners and their lists outlast each
        // test's host.
        DoorEvents.TOGGLE_PREPARE.register((d, opening, actor) -> {
            actors.add(actor == null ? "none" : actor.getName().getString());
            return !refuse;
        });
        DoorEvents.TOGGLE_END.register((d, opened) -> ends.add(d.getName() + " " + opened));
    }

    @Override
    void prepare(Path runDir) throws Exception {
        Files.createDirectories(runDir.resolve("config/bigdoors"));
        Files.writeString(runDir.resolve("config/bigdoors/config.json"), "{\"language\": \"es_MX\"}");
    }

    @Test
    void repliesFollowTheClientLanguage() {
        // Ana joins with a Spanish client and Ed with the default, so the same command answers in
        // two languages.
        assertTrue(run("join Ana es", "/bdcancel").contains("[Ana] Ahora no estás creando ninguna puerta."));
        assertTrue(run("join Ed", "/bdcancel").contains("[Ed] You are not creating a door right now."));
        // A client language the mod lacks gets the server's (es_MX -> Spanish).
        host.server().join("Pierre", false, true, "fr_fr");
        assertTrue(run("as Pierre", "/bdcancel").contains("[Pierre] Ahora no"));
    }

    @Test
    void notificationsUseTheCreatorsLanguage() {
        run("join Ed", "join Ana es");
        buildDoor(10, "Gate");
        // Ana is Gate's creator, so the notification sent when Ed toggles it is written in her
        // language, while Ed's own reply stays English.
        run("/setnotification Gate true", "/bigdoors addowner Gate Ed", "as Ed", "/toggledoor Gate");
        String out = run("tick 120", "/bdcancel");
        assertTrue(out.contains("[Ana] Gate se ha abierto o cerrado."), out);
        assertTrue(out.contains("[Ed] You are not creating"), out);
    }

    @Test
    void doorsSurviveRestartAndACrashedMoveIsFinished() {
        run("join Alice");
        buildDoor(10, "Gate");
        // After 10 ticks the move is still under way and its journal is stored.
        run("restart", "/opendoor Gate", "tick 10");
        assertEquals(1, BigDoorsMod.manager().loadJournals().size());
        // Recovered at the crash's start; the next start finds the door saved open.
        run("crash", "restart");
        assertTrue(door("Gate").isOpen());
        assertTrue(BigDoorsMod.manager().loadJournals().isEmpty());
        var level = host.server().overworld();
        // (8,66,0) is the open spot of (10,66,2); planks there and air at the old spot show the
        // move was finished from the journal, and no display entities remain in the area.
        assertEquals("minecraft:oak_planks", level.getBlockState(new BlockPos(8, 66, 0)).toString());
        assertTrue(level.getBlockState(new BlockPos(10, 66, 2)).isAir());
        assertTrue(level.getEntities(null, new AABB(-50, 0, -50, 50, 300, 50), e -> e instanceof Display).isEmpty());
    }

    @Test
    void persistenceRules() throws Exception {
        // A journal whose door is gone is dropped at start.
        host.server().stop();
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + dir.resolve("world/bigdoors/doors.db"))) {
            // Adds a journal row for door id 99, which does not exist.
            c.createStatement().execute("INSERT INTO journal VALUES(99, x'00')");
        }
        host.server().start();
        assertTrue(BigDoorsMod.manager().loadJournals().isEmpty());
        // Every field survives a restart, and an open door closes back where it came from.
        run("join Bob", "join Alice");
        buildDoor(10, "Gate");
        // Sets every editable field before taking the /doorinfo text as a snapshot to compare
        // after the restart.
        run("/bigdoors addowner Gate Bob 1", "/setnotification Gate true", "/opendoor Gate", "tick 120",
                "/lockdoor Gate", "/setautoclosetime Gate 3600", "/setdoorrotation Gate north");
        String info = run("/doorinfo Gate");
        run("restart");
        assertEquals(info, run("/doorinfo Gate"));
        assertTrue(door("Gate").isNotify());
        run("/bigdoors unlock Gate", "/closedoor Gate", "tick 120");
        // Closing from the restored open state brings the planks back to their original spot.
        assertEquals("minecraft:oak_planks", host.server().overworld().getBlockState(new BlockPos(10, 66, 2)).toString());
        // A recovered open door still closes itself after its auto-close time.
        run("/setautoclosetime Gate 2", "/opendoor Gate", "tick 5", "crash", "tick 300");
        assertFalse(door("Gate").isOpen());
    }

    @Test
    void listenersRefuseAToggleAndHearItsEnd() {
        run("join Alice");
        buildDoor(10, "Gate");
        // The prepare listener now returns false, so this toggle is cancelled before anything
        // moves.
        refuse = true;
        assertTrue(run("/toggledoor Gate").contains("[Alice] Gate did not move: the move was cancelled."));
        refuse = false;
        // Cleared so only this toggle's end is recorded.
        ends.clear();
        run("/toggledoor Gate", "tick 120");
        assertTrue(door("Gate").isOpen());
        assertEquals(List.of("Gate true"), ends);
        // A toggle sent by command reports the player who sent it as the actor.
        assertEquals("Alice", actors.get(actors.size() - 1));
    }

    @Test
    void eventRules() {
        run("join Alice");
        buildDoor(10, "Gate");
        // The 100 ticks let the opening finish so the 1 s auto-close comes due.
        run("/setautoclosetime Gate 1", "/opendoor Gate", "tick 100");
        // A refused auto-close (no actor) is tried again later.
        refuse = true;
        actors.clear();
        ends.clear();
        run("tick 40");
        assertTrue(door("Gate").isOpen());
        // The first auto-close attempt had no actor and was refused.
        assertEquals("none", actors.get(0));
        refuse = false;
        // Once refusals stop, a later retry closes the door and its end is heard once.
        run("tick 200");
        assertEquals(List.of("Gate false"), ends);
    }
}
