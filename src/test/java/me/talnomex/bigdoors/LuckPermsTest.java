/*
 * Checks that LuckPerms nodes, written to a permissions file before the host starts, decide access
 * whatever a player's operator status. Players absent from the file fall back to operator status.
 * The file is written in prepare, and only the first call per class takes effect. Both tests rely
 * on the same file content, so either test may be the one that writes it. Doors are toggled by id
 * where the player is not related to the door.
 */
package me.talnomex.bigdoors;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** J20: permissions with LuckPerms: its nodes decide whatever the operator status. */
class LuckPermsTest extends HostTest {

    @Override
    void prepare(Path runDir) throws Exception {
        Path f = runDir.resolve("config/luckperms/permissions.properties");
        Files.createDirectories(f.getParent());
        // A leading "-" removes one node from a granted wildcard. Alice loses toggledoor, Bob
        // holds both user and admin nodes, and Dan loses the toggle bypass and portcullis
        // creation.
        Files.writeString(f, "Alice = bigdoors.user.*, -bigdoors.user.toggledoor\n"
                + "Bob = bigdoors.user.*, bigdoors.admin.*\n"
                + "Dan = bigdoors.user.*, bigdoors.admin.*, -bigdoors.admin.bypass.toggle,"
                + " -bigdoors.user.createdoor.portcullis\n");
    }

    @Test
    void nodesDecide() {
        run("join Alice op");
        buildDoor(10, "Gate");
        // Alice is an operator and the creator, yet the negated node still refuses her.
        assertTrue(run("/toggledoor Gate").contains("[Alice] You do not have permission to do that."));
        // Alice has no admin node, so the admin command is unknown to her despite operator status.
        assertTrue(run("/pausedoors").startsWith("error: "));
        run("join Bob");
        assertTrue(run("/pausedoors").contains("[Bob] Doors are paused."));
        // The first command unpauses. Bob has no relation to Gate, so he uses the id, and his
        // admin nodes let him open it.
        run("/pausedoors", "/toggledoor " + door("Gate").getId(), "tick 120");
        assertTrue(door("Gate").isOpen());
    }

    @Test
    void specificNodesAndPlayersNotInTheFile() {
        run("join Alice");
        buildDoor(10, "Gate");
        String id = " " + door("Gate").getId();
        run("join Dan op");
        assertTrue(run("/newportcullis P").contains("[Dan] You do not have permission to create this type"));
        // Without the toggle bypass node, Dan may not open another player's door even though he is
        // an operator.
        assertTrue(run("/toggledoor" + id).contains("[Dan] You do not have permission to open this door."));
        assertTrue(run("/stopdoors").contains("[Dan] All moving doors were finished."));
        // Not in the file: operator status decides.
        run("join Eve");
        // Eve is neither in the file nor an operator, so admin commands do not exist for her.
        assertTrue(run("/stopdoors").startsWith("error: "));
        assertTrue(run("/toggledoor" + id).contains("[Eve] You do not have permission to open this door."));
        // Olga is not in the file but is an operator, which is enough to open the door.
        run("join Olga op", "/toggledoor" + id, "tick 120");
        assertTrue(door("Gate").isOpen());
    }
}
