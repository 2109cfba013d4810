package me.talnomex.bigdoors.move;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import me.talnomex.bigdoors.door.Door;
import me.talnomex.bigdoors.door.RotateDirection;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Picks which way a door should move to open (or close) and verifies that path is clear. When a
 * candidate direction is blocked, the next one is tried. Pure planning — no blocks are touched here.
 */
public final class DoorPlanner {
    private DoorPlanner() {}

    /** A concrete way a door may move: how its blocks map, which dir counts as "active", and resting body dir. */
    public record Plan(Motion motion, RotateDirection activeDir, Direction newBodyDir) {}

    /** Outcome of planning: a usable plan, or why there isn't one. */
    public record Result(Plan plan, DoorOpenResult failure) {
        static Result ok(Plan plan) {
            return new Result(plan, null);
        }

        static Result fail(DoorOpenResult failure) {
            return new Result(null, failure);
        }
    }

    /** A candidate before the space check; drawbridge candidates carry their resulting body direction. */
    private record Candidate(Motion motion, RotateDirection dir, Direction body) {}

    /**
     * Finds the first candidate movement that has free space for {@code sources}. Tries the configured
     * open direction first, then the remaining candidates in preference order.
     */
    public static Result plan(Door door, ServerLevel level, boolean opening, Set<BlockPos> sources) {
        List<Candidate> candidates = candidates(door, opening);
        // OBSTRUCTED is the default, and an empty candidate list reports it too. CHUNKS_NOT_LOADED
        // replaces it once any candidate touched an unloaded chunk.
        DoorOpenResult worst = DoorOpenResult.OBSTRUCTED;
        for (Candidate cand : candidates) {
            DoorOpenResult fail = check(cand.motion, level, sources);
            if (fail == null) {
                // The first clear candidate wins, so the list order from candidates() is the
                // preference.
                return Result.ok(new Plan(cand.motion, cand.dir, cand.body));
            }
            if (fail == DoorOpenResult.CHUNKS_NOT_LOADED) {
                worst = fail;
            }
        }
        return Result.fail(worst);
    }

    private static List<Candidate> candidates(Door door, boolean opening) {
        List<Candidate> out = new ArrayList<>();
        switch (door.getType()) {
            case DOOR -> {
                // doorBody may be null when the engine sits at the footprint centre; opening then
                // falls back to trying -1 before 1.
                for (int sign : rotationSigns(door, opening, Direction.Axis.Y, doorBody(door))) {
                    out.add(new Candidate(Motion.rotation(Direction.Axis.Y, sign, door.getEngine()),
                            RotateDirection.ofSign(sign), null));
                }
            }
            case DRAWBRIDGE -> {
                Direction.Axis axis = door.getHingeAxis();
                Direction body = door.getBodyDir();
                // Without a horizontal hinge axis and a known body direction there are no
                // candidates, and plan reports OBSTRUCTED.
                if (axis != null && body != null && axis != Direction.Axis.Y) {
                    List<Integer> signs = new ArrayList<>(rotationSigns(door, opening, axis, body));
                    // Prefer the sense that swings the body up.
                    if (opening && door.getOpenDir().rotationSign() == 0 && body.getAxis() != Direction.Axis.Y) {
                        // List.sort is stable, so signs that leave the body facing UP go first and
                        // ties keep the rotationSigns order.
                        signs.sort((sa, sb) -> {
                            Motion ma = Motion.rotation(axis, sa, door.getEngine());
                            Motion mb = Motion.rotation(axis, sb, door.getEngine());
                            int ra = ma.mapDirection(body) == Direction.UP ? 0 : 1;
                            int rb = mb.mapDirection(body) == Direction.UP ? 0 : 1;
                            return Integer.compare(ra, rb);
                        });
                    }
                    for (int sign : signs) {
                        Motion motion = Motion.rotation(axis, sign, door.getEngine());
                        // The mapped body direction becomes the door's resting body direction
                        // after this swing.
                        out.add(new Candidate(motion, RotateDirection.ofSign(sign), motion.mapDirection(body)));
                    }
                }
            }
            case PORTCULLIS -> {
                // A non-positive blocksToMove means the full height; for example, a 5-tall
                // portcullis moves 5 blocks.
                int n = door.getBlocksToMove() > 0 ? door.getBlocksToMove() : door.sizeY();
                for (RotateDirection dir : translationDirs(door, opening, false)) {
                    Direction d = dir.toDirection();
                    out.add(new Candidate(Motion.translation(d.getStepX() * n, d.getStepY() * n, d.getStepZ() * n), dir, null));
                }
            }
            case SLIDING_DOOR -> {
                for (RotateDirection dir : translationDirs(door, opening, true)) {
                    Direction d = dir.toDirection();
                    // The default distance is the extent along the movement axis; for example,
                    // sizeX 4 moving EAST gives dx = 4.
                    int n = door.getBlocksToMove() > 0 ? door.getBlocksToMove()
                            : (d.getAxis() == Direction.Axis.X ? door.sizeX() : door.sizeZ());
                    out.add(new Candidate(Motion.translation(d.getStepX() * n, 0, d.getStepZ() * n), dir, null));
                }
            }
        }
        return out;
    }

    /** Which way a door's body lies from its engine, from the footprint centre's offset to the engine. */
    private static Direction doorBody(Door door) {
        // Uses half-block precision: with min 0, max 3 and engine 0, the centre is at 1.5, so cx =
        // 1.5 gives EAST. Equal magnitudes favour the X axis.
        double cx = (door.getMin().getX() + door.getMax().getX()) / 2.0 - door.getEngine().getX();
        double cz = (door.getMin().getZ() + door.getMax().getZ()) / 2.0 - door.getEngine().getZ();
        // Engine at the footprint centre: no body direction.
        if (Math.abs(cx) < 1e-6 && Math.abs(cz) < 1e-6) {
            return null;
        }
        return Math.abs(cx) >= Math.abs(cz) ? (cx > 0 ? Direction.EAST : Direction.WEST)
                : (cz > 0 ? Direction.SOUTH : Direction.NORTH);
    }

    /**
     * Legal rotation senses for a swing. Opening honours an explicit rotation sense when set, else picks
     * the senses that turn {@code wantedBody} toward the open direction. Closing reverses the recorded
     * sense. Order is the fallback preference.
     */
    private static List<Integer> rotationSigns(Door door, boolean opening, Direction.Axis axis, Direction wantedBody) {
        if (!opening) {
            // Closing reverses the sense recorded at opening. With none recorded, both senses are
            // tried, +1 first.
            int sign = door.getActiveDir().rotationSign();
            return sign == 0 ? List.of(1, -1) : List.of(-sign);
        }
        RotateDirection openDir = door.getOpenDir();
        // An explicit sense is the only candidate; there is no fallback to the other sense.
        if (openDir.rotationSign() != 0) {
            return List.of(openDir.rotationSign());
        }
        Direction wanted = openDir.toDirection();
        if (wanted != null && wantedBody != null && axis != null) {
            List<Integer> matching = new ArrayList<>();
            for (int sign : new int[]{1, -1}) {
                if (Motion.rotation(axis, sign, door.getEngine()).mapDirection(wantedBody) == wanted) {
                    matching.add(sign);
                }
            }
            if (!matching.isEmpty()) {
                return matching;
            }
        }
        // Used when there is no wanted direction or no sense turns the body toward it; -1 is tried
        // first.
        return List.of(-1, 1);
    }

    /** Which way a translating door moves, in preference order: open explicitly, close back, or scan all axes. */
    private static List<RotateDirection> translationDirs(Door door, boolean opening, boolean horizontal) {
        if (!opening) {
            RotateDirection active = door.getActiveDir();
            // Closing moves exactly back opposite the active direction; without one, every axis is
            // scanned.
            return active.toDirection() != null ? List.of(active.opposite()) : allDirs(door, horizontal);
        }
        RotateDirection pref = door.getOpenDir();
        Direction prefDir = pref.toDirection();
        // Sliding doors ignore a vertical preferred direction and scan horizontally instead.
        if (prefDir != null && (!horizontal || prefDir.getAxis() != Direction.Axis.Y)) {
            return List.of(pref);
        }
        return allDirs(door, horizontal);
    }

    private static List<RotateDirection> allDirs(Door door, boolean horizontal) {
        if (!horizontal) {
            return List.of(RotateDirection.UP, RotateDirection.DOWN);
        }
        // The longer horizontal extent is tried first, and a tie prefers X.
        boolean xFirst = door.sizeX() >= door.sizeZ();
        return xFirst
                ? List.of(RotateDirection.EAST, RotateDirection.WEST, RotateDirection.SOUTH, RotateDirection.NORTH)
                : List.of(RotateDirection.SOUTH, RotateDirection.NORTH, RotateDirection.EAST, RotateDirection.WEST);
    }

    /**
     * Checks that every source's destination is free or part of the door; translations are checked at
     * every intermediate step.
     */
    private static DoorOpenResult check(Motion m, ServerLevel level, Set<BlockPos> sources) {
        // Rotations check only the final positions, not the swept arc.
        if (m.rotation) {
            for (BlockPos src : sources) {
                DoorOpenResult fail = free(level, m.map(src), sources);
                if (fail != null) {
                    return fail;
                }
            }
            return null;
        }
        // Translations are checked one block at a time from 1 to n. A block anywhere on the path
        // obstructs even if the destination is clear. For example, (0,5,0) gives 5 steps.
        int n = Math.max(Math.abs(m.dx), Math.max(Math.abs(m.dy), Math.abs(m.dz)));
        int ux = Integer.signum(m.dx), uy = Integer.signum(m.dy), uz = Integer.signum(m.dz);
        for (int k = 1; k <= n; k++) {
            for (BlockPos src : sources) {
                DoorOpenResult fail = free(level, src.offset(ux * k, uy * k, uz * k), sources);
                if (fail != null) {
                    return fail;
                }
            }
        }
        return null;
    }

    private static DoorOpenResult free(ServerLevel level, BlockPos p, Set<BlockPos> sources) {
        // Out of build height counts as an obstruction, not a chunk problem.
        if (level.isOutsideBuildHeight(p)) {
            return DoorOpenResult.OBSTRUCTED;
        }
        // The chunk check comes before the self check, so even the door's own positions fail when
        // unloaded.
        if (!level.hasChunkAt(p)) {
            return DoorOpenResult.CHUNKS_NOT_LOADED;
        }
        // The door's own positions count as free because those blocks move too.
        if (sources.contains(p)) {
            return null;
        }
        BlockState s = level.getBlockState(p);
        return s.isAir() || s.canBeReplaced() ? null : DoorOpenResult.OBSTRUCTED;
    }
}
