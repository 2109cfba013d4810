package me.talnomex.bigdoors;

import java.nio.file.Path;

import me.talnomex.bigdoors.door.Door;
import me.talnomex.bigdoors.example.ExampleHost;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the mod in the example host on a fresh world for each test. The mod itself is loaded once
 * per test class (each class gets its own JVM), with the config of the first test's folder.
 */
abstract class HostTest {
    @TempDir
    Path dir;
    ExampleHost host;

    /** Runs before the host starts, e.g. to write config files; only the first call counts. */
    void prepare(Path runDir) throws Exception {
    }

    @BeforeEach
    void startHost() throws Exception {
        prepare(dir);
        host = new ExampleHost(dir);
    }

    @AfterEach
    void stopHost() {
        host.close();
    }

    /** Runs host lines in order and returns everything they printed. */
    String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String l : lines) out.append(host.exec(l));
        return out.toString();
    }

    /** The only door of that name. */
    static Door door(String name) {
        return BigDoorsMod.manager().byName(name).get(0);
    }

    /**
     * The current player builds a 1-wide, 3x3 wall of planks in the plane x = X (z 0..2, y 64..66)
     * and makes it a door with the tool; the hinge is the corner at (X, 64, 0).
     */
    String buildDoor(int x, String name) {
        return run("fill " + x + " 64 0 " + x + " 66 2 minecraft:oak_planks", "/newdoor " + name,
                "use " + x + " 64 0", "use " + x + " 66 2", "use " + x + " 64 0", "tick 1");
    }
}
