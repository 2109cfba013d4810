package me.talnomex.bigdoors.move;

import static me.talnomex.bigdoors.door.RotateDirection.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import me.talnomex.bigdoors.BigDoorsMod;
import me.talnomex.bigdoors.door.Door;
import me.talnomex.bigdoors.example.ExampleHost;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J4: how a move is planned (direction choice, fallback, obstruction, chunks) and how Motion maps blocks. */
class PlannerMotionTest {
    static final String P = "minecraft:oak_planks";
    @TempDir
    Path dir;
    ExampleHost host;

    @BeforeEach
    void start() throws Exception {
        host = new ExampleHost(dir);
        run("join Alice op");
    }

    @AfterEach
    void stop() {
        host.close();
    }

    void run(String... lines) {
        for (String l : lines) host.exec(l);
    }

    static Door door(String name) {
        return BigDoorsMod.manager().byName(name).get(0);
    }

    /** Toggles a door through the manager and finishes the move at once. */
    static DoorOpenResult toggle(String name) {
        DoorOpenResult r = BigDoorsMod.animations().toggle(door(name), AnimationManager.Mode.TOGGLE, 0, null);
        BigDoorsMod.animations().finishNow(door(name));
        return r;
    }

    String at(int x, int y, int z) {
        return host.server().overworld().getBlockState(new BlockPos(x, y, z)).toString();
    }

    @Test
    void motionMapsPositionsDirectionsAndStates() {
        BlockPos pivot = new BlockPos(10, 64, 0);
        Motion ccw = Motion.rotation(Direction.Axis.Y, 1, pivot), cw = Motion.rotation(Direction.Axis.Y, -1, pivot);
        assertEquals(new BlockPos(12, 64, 0), ccw.map(new BlockPos(10, 64, 2)));
        assertEquals(Direction.NORTH, ccw.mapDirection(Direction.EAST));
        BlockState obs = Blocks.OBSERVER.defaultBlockState(), log = Blocks.OAK_LOG.defaultBlockState();
        BlockState logX = log.setValue(BlockStateProperties.AXIS, Direction.Axis.X);
        assertEquals("minecraft:observer[facing=west]", ccw.mapState(obs).toString());
        assertEquals("minecraft:observer[facing=east]", cw.mapState(obs).toString());
        assertEquals("minecraft:oak_log[axis=z]", cw.mapState(logX).toString());
        // About a horizontal axis the log's axis swaps with the third one and facing follows mapDirection.
        Motion aboutX = Motion.rotation(Direction.Axis.X, 1, pivot);
        assertEquals("minecraft:oak_log[axis=z]", aboutX.mapState(log).toString());
        assertEquals(logX, aboutX.mapState(logX));
        assertEquals("minecraft:observer[facing=up]", aboutX.mapState(obs).toString());
        assertEquals("minecraft:oak_log[axis=x]", Motion.rotation(Direction.Axis.Z, -1, pivot).mapState(log).toString());
        Motion half = Motion.translation(5, -5, 3).scaledTranslation(1, 2);
        assertEquals("2 -2 1", half.dx + " " + half.dy + " " + half.dz);
        // transformAt at t = 1 puts each block's centre where map puts the block.
        BlockPos src = new BlockPos(3, 5, -2);
        Vector3f tr = new Vector3f();
        Quaternionf q = new Quaternionf();
        for (Direction.Axis a : Direction.Axis.values()) {
            for (int s : new int[] {1, -1}) {
                Motion m = Motion.rotation(a, s, new BlockPos(1, 2, 3));
                m.transformAt(src, 1f, tr, q);
                Vector3f c = new Vector3f(.5f, .5f, .5f).rotate(q).add(tr).add(3, 5, -2);
                BlockPos d = m.map(src);
                assertTrue(c.distance(d.getX() + .5f, d.getY() + .5f, d.getZ() + .5f) < 1e-4, a + " " + s);
            }
        }
    }

    @Test
    void doorTriesClockwiseThenFallsBackAndClosesBack() {
        run("fill 10 64 0 10 66 2 " + P, "/newdoor G", "use 10 64 0", "use 10 66 2", "use 10 64 0",
                "set 8 64 0 minecraft:short_grass", "set 9 65 1 minecraft:stone");
        // Grass at the end is replaced; stone in the swept arc is not checked.
        assertEquals(DoorOpenResult.SUCCESS, toggle("G"));
        assertEquals(P, at(8, 64, 0));
        assertEquals(CLOCKWISE, door("G").getActiveDir());
        toggle("G");
        assertEquals(P, at(10, 66, 2));
        run("set 9 66 0 minecraft:stone");
        toggle("G");
        assertEquals(P, at(12, 66, 0));
        assertEquals(COUNTERCLOCKWISE, door("G").getActiveDir());
        toggle("G");
        assertEquals(P, at(10, 66, 2));
        // An explicit sense is the only candidate.
        door("G").setOpenDir(CLOCKWISE);
        assertEquals(DoorOpenResult.OBSTRUCTED, toggle("G"));
    }

    @Test
    void translationsScanAxesCheckPathsAndLimits() {
        // Long along X: east first, but its path (not its end) is blocked, so west.
        run("fill 20 64 0 22 66 0 " + P, "/newslidingdoor S", "use 20 64 0", "use 22 66 0", "set 23 65 0 minecraft:stone");
        door("S").setBlocksToMove(5);
        assertEquals(DoorOpenResult.SUCCESS, toggle("S"));
        assertEquals(WEST, door("S").getActiveDir());
        assertEquals(P, at(15, 64, 0));
        // Long along Z: south first; a vertical preference is ignored by a sliding door.
        run("fill 30 64 0 30 64 2 " + P, "/newslidingdoor T", "use 30 64 0", "use 30 64 2");
        door("T").setOpenDir(UP);
        toggle("T");
        assertEquals(SOUTH, door("T").getActiveDir());
        // A portcullis goes up first, but not out of the world.
        run("fill 40 64 0 40 65 0 " + P, "/newportcullis U", "use 40 64 0", "use 40 65 0");
        toggle("U");
        assertEquals(UP, door("U").getActiveDir());
        run("fill 40 317 0 40 319 0 " + P, "/newportcullis C", "use 40 317 0", "use 40 319 0");
        toggle("C");
        assertEquals(P, at(40, 314, 0));
        // East runs into unloaded chunks, the rest is obstructed: the chunk failure is reported.
        run("fill 1021 64 0 1023 64 0 " + P, "/newslidingdoor E", "use 1021 64 0", "use 1023 64 0",
                "set 1019 64 0 minecraft:stone", "set 1021 64 1 minecraft:stone", "set 1021 64 -1 minecraft:stone");
        assertEquals(DoorOpenResult.CHUNKS_NOT_LOADED, toggle("E"));
    }

    @Test
    void drawbridgeSwingsUpAndBack() {
        run("fill 50 64 0 52 64 4 " + P, "/newdrawbridge B", "use 50 64 0", "use 52 64 4", "use 51 64 4");
        assertEquals(Direction.NORTH, door("B").getBodyDir());
        toggle("B");
        assertEquals(P, at(50, 68, 4));
        assertEquals(Direction.UP, door("B").getBodyDir());
        toggle("B");
        assertEquals(P, at(50, 64, 0));
        assertEquals(Direction.NORTH, door("B").getBodyDir());
    }
}
