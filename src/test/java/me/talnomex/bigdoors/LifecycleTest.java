/*
 * Checks the start and stop of the mod: the config and per-world database files exist after start.
 * A move still running at stop is finished before shutdown, the manager is cleared, and the next
 * start reloads the door in its open state.
 */
package me.talnomex.bigdoors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

/** J1: load and lifecycle. */
class LifecycleTest extends HostTest {

    @Test
    void startOpensTheWorldDatabaseAndStopClosesIt() {
        assertTrue(Files.exists(dir.resolve("config/bigdoors/config.json")));
        // The database lives under the world folder, while the config lives under config.
        assertTrue(Files.exists(dir.resolve("world/bigdoors/doors.db")));
        assertNotNull(BigDoorsMod.manager());
        run("join Alice op");
        buildDoor(10, "Gate");
        run("/opendoor Gate", "tick 5");
        assertEquals(1, BigDoorsMod.animations().activeCount());
        // Stopping finishes the running move before the database closes.
        host.server().stop();
        // After stop the manager is null; the plank at its open spot shows the move was completed
        // first.
        assertNull(BigDoorsMod.manager());
        assertEquals("minecraft:oak_planks", host.server().overworld().getBlockState(new BlockPos(8, 64, 0)).toString());
        // The next start loads the door, saved open.
        host.server().start();
        // The finished move was saved as open before shutdown.
        assertTrue(door("Gate").isOpen());
    }
}
