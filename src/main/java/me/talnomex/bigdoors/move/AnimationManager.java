/*
 * Moves doors on the server and animates their blocks with block display entities. toggle checks a
 * request, collects the movable blocks, gets a plan from DoorPlanner and passes it to start, which
 * writes a recovery journal and registers an Anim. Each tick then takes every Anim through three
 * phases. SPAWN puts entities in place of the source blocks and clears them. RUN interpolates the
 * entities one segment at a time while pushing nearby entities. FINISH discards the entities and
 * places the destination blocks, and complete then updates and saves the door. The active, closeAt
 * and lastPowered maps, keyed by door id, carry state between ticks for animations, timed
 * auto-close and redstone edge detection, while recover replays journals left by an interrupted
 * move.
 */
package me.talnomex.bigdoors.move;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.talnomex.bigdoors.BigDoorsMod;
import me.talnomex.bigdoors.api.DoorEvents;
import me.talnomex.bigdoors.compat.Compat;
import me.talnomex.bigdoors.config.BigDoorsConfig;
import me.talnomex.bigdoors.door.Door;
import me.talnomex.bigdoors.door.DoorManager;
import me.talnomex.bigdoors.door.DoorOwner;
import me.talnomex.bigdoors.lang.Lang;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Mueve las puertas por fases y anima sus bloques con Display Entities.
 */
public final class AnimationManager {

    /**
     * Only OPEN and CLOSE are checked in toggle, to refuse a door already in that state; the
     * direction itself always comes from the door's current open flag.
     */
    public enum Mode { TOGGLE, OPEN, CLOSE }

    /**
     * Block update flags for setBlock: FLAGS_SILENT when clearing sources, both here and in
     * recover, and FLAGS_PLACE when writing destination states.
     */
    private static final int FLAGS_SILENT = 50;
    private static final int FLAGS_PLACE = 18;

    /**
     * Phases run in the order SPAWN, RUN, FINISH; an unanimated move goes from SPAWN straight to
     * FINISH.
     */
    private enum Phase { SPAWN, RUN, FINISH }

    /**
     * One moved block: src maps to dst through the plan's motion, and newState is oldState mapped
     * the same way; entity is set only for visible pieces of an animated move, and tag is captured
     * from it once and reused for every frame.
     */
    private static final class Piece {
        final BlockPos src;
        final BlockPos dst;
        final BlockState oldState;
        final BlockState newState;
        final boolean visible;
        Display.BlockDisplay entity;
        CompoundTag tag;

        Piece(BlockPos src, BlockPos dst, BlockState oldState, BlockState newState, boolean visible) {
            this.src = src; this.dst = dst; this.oldState = oldState; this.newState = newState; this.visible = visible;
        }
    }

    /**
     * Per-move progress: cursor indexes pieces during SPAWN and FINISH and is reset to 0 between
     * them; RUN lasts segments * segTicks ticks, tracked by segIndex and tick; age counts RUN
     * ticks for sounds and warmup counts down before the first frame.
     */
    private static final class Anim {
        final Door door;
        final ServerLevel level;
        final DoorPlanner.Plan plan;
        final boolean opening;
        final List<Piece> pieces = new ArrayList<>();
        Phase phase = Phase.SPAWN;
        int cursor;
        boolean animated;
        int segments;
        int segTicks;
        int segIndex;
        int tick;
        int age;
        int warmup;

        Anim(Door door, ServerLevel level, DoorPlanner.Plan plan, boolean opening) {
            this.door = door; this.level = level; this.plan = plan; this.opening = opening;
        }
    }

    private final MinecraftServer server;
    private final DoorManager manager;
    private final BigDoorsConfig config;
    /**
     * Insertion order makes tick advance animations in the order they started.
     */
    private final Map<Long, Anim> active = new LinkedHashMap<>();
    /**
     * Values are absolute server ticks; the entry is removed when a move starts and set again by
     * complete when an opening finishes.
     */
    private final Map<Long, Long> closeAt = new HashMap<>();   // tick de cierre automático por puerta
    /**
     * Absent means no baseline yet, so the first poll of a door only records its signal and never
     * toggles.
     */
    private final Map<Long, Boolean> lastPowered = new HashMap<>();
    private boolean paused;
    /**
     * Rebuilt wholesale by reloadImmovable; ids that normalize to null are dropped.
     */
    private Set<String> immovable;

    public AnimationManager(MinecraftServer server, DoorManager manager, BigDoorsConfig config) {
        this.server = server;
        this.manager = manager;
        this.config = config;
        reloadImmovable();
        // Auto-close is in seconds, so e.g. 30 becomes now + 600 ticks; only doors already open
        // are scheduled.
        long now = server.getTickCount();
        for (Door d : manager.all()) {
            if (d.isOpen() && d.getAutoClose() > 0) closeAt.put(d.getId(), now + d.getAutoClose() * 20L);
        }
    }

    /**
     * Builds a fresh set rather than clearing the old one, so collectSources sees the whole old or
     * whole new list.
     */
    public void reloadImmovable() {
        immovable = new HashSet<>();
        for (String s : config.immovableBlocks) {
            String id = Compat.normalizeId(s);
            if (id != null) immovable.add(id);
        }
    }

    /**
     * A door stays busy from start until complete removes its Anim, in every phase.
     */
    public boolean isBusy(Door d) { return active.containsKey(d.getId()); }

    public boolean isPaused() { return paused; }

    public void setPaused(boolean paused) { this.paused = paused; }

    public int activeCount() { return active.size(); }

    /**
     * Null when the dimension id does not resolve to a key or the server has no level for it.
     */
    public ServerLevel levelOf(Door d) {
        ResourceKey<Level> key = Compat.dimensionKey(d.getDimension());
        return key == null ? null : server.getLevel(key);
    }

    /**
     * Per-type default duration in seconds, used when toggle gets seconds <= 0.
     */
    private double defaultSeconds(Door d) {
        return switch (d.getType()) {
            case DOOR -> config.secondsDoor;
            case DRAWBRIDGE -> config.secondsDrawbridge;
            case PORTCULLIS -> config.secondsPortcullis;
            case SLIDING_DOOR -> config.secondsSlidingDoor;
        };
    }

    // ---------- Apertura ----------

    public DoorOpenResult toggle(Door d, Mode mode, double seconds, ServerPlayer actor) {
        // Checks run in this order and the first failure is reported, e.g. a locked door that is
        // moving reports BUSY, not LOCKED.
        if (config.disabledTypes.contains(d.getType().key)) return DoorOpenResult.TYPE_DISABLED;
        if (paused) return DoorOpenResult.PAUSED;
        if (isBusy(d)) return DoorOpenResult.BUSY;
        if (d.isLocked()) return DoorOpenResult.LOCKED;
        if (mode == Mode.OPEN && d.isOpen()) return DoorOpenResult.ALREADY_OPEN;
        if (mode == Mode.CLOSE && !d.isOpen()) return DoorOpenResult.ALREADY_CLOSED;
        if (d.volume() > config.maxDoorBlocks) return DoorOpenResult.TOO_BIG;
        ServerLevel level = levelOf(d);
        if (level == null) return DoorOpenResult.WORLD_MISSING;
        // Samples one block per 16-block column at the door's lowest Y, clamped to the max corner:
        // for X from 10 to 40 it tests 10, 26 and 40, since 42 is clamped and 58 exceeds 40 + 15.
        for (int x = d.getMin().getX(); x <= d.getMax().getX() + 15; x += 16) {
            for (int z = d.getMin().getZ(); z <= d.getMax().getZ() + 15; z += 16) {
                int cx = Math.min(x, d.getMax().getX());
                int cz = Math.min(z, d.getMax().getZ());
                if (!level.hasChunkAt(new BlockPos(cx, d.getMin().getY(), cz))) {
                    return DoorOpenResult.CHUNKS_NOT_LOADED;
                }
            }
        }
        // The direction is always the opposite of the current state; mode only guarded above.
        boolean opening = !d.isOpen();
        Set<BlockPos> sources = collectSources(d, level);
        // A box with nothing movable in it (all air, block entities, immovable or the power block)
        // reports ERROR.
        if (sources.isEmpty()) return DoorOpenResult.ERROR;
        DoorPlanner.Result res = DoorPlanner.plan(d, level, opening, sources);
        // With no plan, the planner's own failure result is passed back to the caller.
        if (res.plan() == null) return res.failure();
        // Listeners are asked only after planning succeeded, so they can veto only feasible moves;
        // actor is null for auto-close and redstone.
        if (!DoorEvents.TOGGLE_PREPARE.invoker().allow(d, opening, actor)) return DoorOpenResult.CANCELLED;

        // Auto-close and redstone pass 0, which selects the per-type default.
        start(d, level, res.plan(), opening, sources, seconds > 0 ? seconds : defaultSeconds(d));
        return DoorOpenResult.SUCCESS;
    }

    /**
     * Walks the inclusive box of the door and keeps every block that may move; immutable copies
     * are needed because p is reused.
     */
    private Set<BlockPos> collectSources(Door d, ServerLevel level) {
        Set<BlockPos> out = new HashSet<>();
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int x = d.getMin().getX(); x <= d.getMax().getX(); x++)
            for (int y = d.getMin().getY(); y <= d.getMax().getY(); y++)
                for (int z = d.getMin().getZ(); z <= d.getMax().getZ(); z++) {
                    p.set(x, y, z);
                    // The power block stays put so redstone polling can keep reading it.
                    if (p.equals(d.getPowerBlock())) continue;
                    BlockState s = level.getBlockState(p);
                    if (s.isAir() || level.getBlockEntity(p) != null) continue;
                    if (immovable.contains(Compat.blockId(s.getBlock()))) continue;
                    out.add(p.immutable());
                }
        return out;
    }

    /**
     * Only a full, opaque cube hides the face of a neighbour.
     */
    private static boolean occludes(ServerLevel level, BlockPos pos, BlockState s) {
        return s.canOcclude() && s.isCollisionShapeFullBlock(level, pos);
    }

    private void start(Door d, ServerLevel level, DoorPlanner.Plan plan, boolean opening, Set<BlockPos> sources, double seconds) {
        Anim anim = new Anim(d, level, plan, opening);
        List<BlockPos> ordered = new ArrayList<>(sources);
        // Sorting by Y, then X, then Z makes spawn and finish batches go layer by layer from the
        // bottom in a fixed order.
        ordered.sort(Comparator.comparingInt(Vec3i::getY).thenComparingInt(Vec3i::getX).thenComparingInt(Vec3i::getZ));
        int visibleCount = 0;
        BlockPos.MutableBlockPos n = new BlockPos.MutableBlockPos();
        for (BlockPos src : ordered) {
            BlockState state = level.getBlockState(src);
            boolean visible = false;
            // A block buried on all six sides by other moving full cubes gets no entity, which
            // keeps the entity count down.
            for (Direction dir : Direction.values()) {
                n.setWithOffset(src, dir);
                if (!sources.contains(n) || !occludes(level, n, level.getBlockState(n))) {
                    visible = true; // tiene al menos una cara expuesta
                    break;
                }
            }
            if (visible) visibleCount++;
            anim.pieces.add(new Piece(src, plan.motion().map(src), state, plan.motion().mapState(state), visible));
        }
        // Above the visible limit no entities are spawned and the move is done by clearing and
        // placing blocks only.
        anim.animated = visibleCount <= config.maxVisibleEntities;
        if (anim.animated) {
            // At least 4 ticks; e.g. 1.5 s gives 30 ticks, and a rotation with 8 segments gets
            // ceil(30/8) = 4 ticks each, 32 in total, while a linear move is one 30-tick segment.
            int ticks = Math.max(4, (int) Math.ceil(seconds * 20.0));
            if (plan.motion().rotation) {
                anim.segments = Math.max(2, config.rotationSegments);
                anim.segTicks = Math.max(2, (int) Math.ceil((double) ticks / anim.segments));
            } else {
                anim.segments = 1;
                anim.segTicks = ticks;
            }
        } else {
            BigDoorsMod.LOGGER.info("Puerta {} demasiado grande para animar ({} entidades > {}); se mueve al instante",
                    d.simple(), visibleCount, config.maxVisibleEntities);
        }
        // Diario de recuperación, antes de tocar nada.
        try {
            // The journal is written before any block changes so recover can complete the move
            // after a crash; if writing fails it is logged and the move still goes ahead.
            List<MoveJournal.Entry> entries = new ArrayList<>(anim.pieces.size());
            for (Piece p : anim.pieces) entries.add(new MoveJournal.Entry(p.src, p.dst, p.newState));
            manager.saveJournal(d.getId(), MoveJournal.encode(d, opening, plan.motion(), plan, entries));
        } catch (Exception e) {
            BigDoorsMod.LOGGER.error("No se pudo escribir el diario de la puerta {}", d.simple(), e);
        }
        // Registering before the first batch makes the door busy at once, and dropping its closeAt
        // entry keeps auto-close from firing mid-move.
        active.put(d.getId(), anim);
        closeAt.remove(d.getId());
        DoorSounds.start(level, d, opening, config);
        // The first batch runs inside the toggle call; the rest follow on later ticks.
        processSpawn(anim, config.piecesPerTick);
    }

    // ---------- Fases ----------

    private void processSpawn(Anim a, int budget) {
        BlockState air = Blocks.AIR.defaultBlockState();
        // Long arithmetic keeps cursor + budget from overflowing when finishSync passes
        // Integer.MAX_VALUE.
        int end = (int) Math.min((long) a.cursor + budget, a.pieces.size());
        while (a.cursor < end) {
            Piece p = a.pieces.get(a.cursor);
            // The entity is spawned from oldState before the block is cleared, so the door never
            // visibly vanishes.
            if (a.animated && p.visible) {
                p.entity = DisplayUtil.spawn(a.level, p.src.getX(), p.src.getY(), p.src.getZ(), p.oldState);
                // If spawning returns null the piece has no entity and is skipped by frames and
                // collisions.
                if (p.entity != null) p.tag = DisplayUtil.template(p.entity);
            }
            a.level.setBlock(p.src, air, FLAGS_SILENT); // sin físicas: no cae ni suelta items
            a.cursor++;
        }
        // Once every source is cleared the cursor is reset so FINISH can walk the pieces from the
        // start.
        if (a.cursor >= a.pieces.size()) {
            a.cursor = 0;
            if (a.animated) {
                a.phase = Phase.RUN;
                a.segIndex = 0;
                a.tick = 0;
                a.warmup = 3; // deja que las entidades recién aparecidas se registren en cliente
            } else {
                a.phase = Phase.FINISH;
            }
        }
    }

    /**
     * Each piece's entity is discarded in the same step its destination block is placed; complete
     * runs only after the last piece.
     */
    private void processFinish(Anim a, int budget) {
        int end = (int) Math.min((long) a.cursor + budget, a.pieces.size());
        while (a.cursor < end) {
            Piece p = a.pieces.get(a.cursor);
            if (p.entity != null) p.entity.discard();
            a.level.setBlock(p.dst, p.newState, FLAGS_PLACE);
            a.cursor++;
        }
        if (a.cursor >= a.pieces.size()) complete(a);
    }

    /**
     * Sends every live entity the transform for progress t, interpolated over duration ticks; each
     * call targets the end of the segment just begun.
     */
    private void pushFrame(Anim a, float t, int duration) {
        Vector3f tr = new Vector3f();
        Quaternionf q = new Quaternionf();
        Motion m = a.plan.motion();
        for (Piece p : a.pieces) {
            if (p.entity == null || p.entity.isRemoved()) continue;
            m.transformAt(p.src, t, tr, q);
            DisplayUtil.interpolate(p.entity, p.tag, tr, q, duration);
        }
    }

    // ---------- Expulsión de personas durante el movimiento ----------

    private AABB region(Anim a, double inflate) {
        // Bounds of every source and destination, with +1 so the far faces of the last blocks are
        // included; callers return early on an empty piece list, where these bounds would be
        // inverted.
        int x0 = Integer.MAX_VALUE, y0 = Integer.MAX_VALUE, z0 = Integer.MAX_VALUE;
        int x1 = Integer.MIN_VALUE, y1 = Integer.MIN_VALUE, z1 = Integer.MIN_VALUE;
        for (Piece p : a.pieces) {
            for (BlockPos b : new BlockPos[] {p.src, p.dst}) {
                x0 = Math.min(x0, b.getX()); y0 = Math.min(y0, b.getY()); z0 = Math.min(z0, b.getZ());
                x1 = Math.max(x1, b.getX()); y1 = Math.max(y1, b.getY()); z1 = Math.max(z1, b.getZ());
            }
        }
        return new AABB(x0, y0, z0, x1 + 1, y1 + 1, z1 + 1).inflate(inflate);
    }

    /**
     * Spectators, display entities and entities carrying the animation tag are never pushed.
     */
    private static boolean pushable(Entity e) {
        return !e.isSpectator() && !(e instanceof Display)
                && !Compat.hasTag(e, DisplayUtil.TAG);
    }

    /** AABB de una pieza en el progreso t (reutiliza los buffers). */
    private static AABB pieceBox(Motion m, BlockPos src, float t, Vector3f tr, Quaternionf q) {
        m.transformAt(src, t, tr, q);
        // The block's centre offset is rotated with it and added to the block corner plus
        // translation.
        Vector3f c = new Vector3f(0.5f, 0.5f, 0.5f).rotate(q);
        double cx = src.getX() + tr.x + c.x, cy = src.getY() + tr.y + c.y, cz = src.getZ() + tr.z + c.z;
        Vector3f ux = new Vector3f(1, 0, 0).rotate(q);
        Vector3f uy = new Vector3f(0, 1, 0).rotate(q);
        Vector3f uz = new Vector3f(0, 0, 1).rotate(q);
        // Half extents of the rotated unit cube: e.g. 45 degrees about Y gives hx = hz = 0.5 *
        // (0.707 + 0.707) = 0.707 and hy = 0.5.
        double hx = 0.5 * (Math.abs(ux.x) + Math.abs(uy.x) + Math.abs(uz.x));
        double hy = 0.5 * (Math.abs(ux.y) + Math.abs(uy.y) + Math.abs(uz.y));
        double hz = 0.5 * (Math.abs(ux.z) + Math.abs(uy.z) + Math.abs(uz.z));
        return new AABB(cx - hx, cy - hy, cz - hz, cx + hx, cy + hy, cz + hz);
    }

    /**
     * Empuja a las entidades con las que chocará una pieza en el siguiente
     * tick de la animación; la velocidad resultante sigue el movimiento
     * de la pieza.
     */
    private void collide(Anim a) {
        if (a.pieces.isEmpty()) return;
        List<Entity> found = a.level.getEntities((Entity) null, region(a, 1.5), AnimationManager::pushable);
        if (found.isEmpty()) return;
        // t is the current progress and t2 one tick later, clamped at 1: with 32 ticks in total,
        // segIndex 1, segTicks 4 and tick 3, t = 7/32 and t2 = 8/32.
        int total = a.segments * a.segTicks;
        float t = (float) (a.segIndex * a.segTicks + a.tick) / total;
        float t2 = Math.min(1f, t + 1f / total);
        Motion m = a.plan.motion();
        Vector3f tr = new Vector3f();
        Quaternionf q = new Quaternionf();
        for (Entity e : found) {
            AABB eb = e.getBoundingBox();
            for (Piece p : a.pieces) {
                if (p.entity == null || p.entity.isRemoved()) continue;
                // Testing the next tick's box moves entities out before the block actually reaches
                // them.
                AABB pb = pieceBox(m, p.src, t2, tr, q);
                if (!pb.intersects(eb)) continue;
                AABB p0 = pieceBox(m, p.src, t, tr, q);
                // The piece's displacement over one tick, used as the entity's new velocity.
                Vec3 v = new Vec3(pb.getCenter().x - p0.getCenter().x,
                        pb.getCenter().y - p0.getCenter().y, pb.getCenter().z - p0.getCenter().z);
                // Saca a la entidad por el eje de menor solapamiento,
                // alejándola del centro de la pieza.
                double ox = Math.min(eb.maxX, pb.maxX) - Math.max(eb.minX, pb.minX);
                double oy = Math.min(eb.maxY, pb.maxY) - Math.max(eb.minY, pb.minY);
                double oz = Math.min(eb.maxZ, pb.maxZ) - Math.max(eb.minZ, pb.minZ);
                Vec3 ec = eb.getCenter(), pc = pb.getCenter();
                double dx = 0, dy = 0, dz = 0;
                // The axis of least overlap wins, with ties going to X then Y; if the centres
                // match on that axis, signum is 0 and no push happens.
                if (ox <= oy && ox <= oz) dx = Math.signum(ec.x - pc.x) * (ox + 0.05);
                else if (oy <= oz) dy = Math.signum(ec.y - pc.y) * (oy + 0.05);
                else dz = Math.signum(ec.z - pc.z) * (oz + 0.05);
                Vec3 push = new Vec3(dx, dy, dz);
                // Players get the push and a velocity of the piece motion plus 30 percent of the
                // push; other entities are moved in place with the same velocity.
                if (e instanceof ServerPlayer sp) {
                    // A los jugadores se les mueve por la conexión para que el cliente lo aplique.
                    Vec3 np = sp.position().add(push);
                    sp.connection.teleport(np.x, np.y, np.z, sp.getYRot(), sp.getXRot());
                    sp.setDeltaMovement(v.add(push.scale(0.3)));
                    Compat.syncVelocity(sp);
                } else {
                    e.setPos(e.getX() + push.x, e.getY() + push.y, e.getZ() + push.z);
                    e.setDeltaMovement(v.add(push.scale(0.3)));
                    Compat.syncVelocity(e);
                }
                // The box is refreshed so later pieces test against where the entity now is.
                eb = e.getBoundingBox();
            }
        }
    }

    /**
     * Al terminar el movimiento: saca a las entidades que quedaron dentro
     * de los bloques de destino que tienen colisión.
     */
    private void eject(Anim a) {
        if (a.pieces.isEmpty()) return;
        List<Entity> found = a.level.getEntities((Entity) null, region(a, 1.0), AnimationManager::pushable);
        for (Entity e : found) {
            // Un paso por colisión; se repite hasta cuatro veces por si al
            // salir de un bloque se cae dentro de otro.
            for (int iter = 0; iter < 4; iter++) {
                AABB eb = e.getBoundingBox();
                boolean moved = false;
                for (Piece p : a.pieces) {
                    // Only destination states with a collision shape eject, and the full block box
                    // is used even for partial shapes.
                    if (p.newState.getCollisionShape(a.level, p.dst).isEmpty()) continue;
                    AABB pb = new AABB(p.dst);
                    if (!pb.intersects(eb)) continue;
                    double ox = Math.min(eb.maxX, pb.maxX) - Math.max(eb.minX, pb.minX);
                    double oy = Math.min(eb.maxY, pb.maxY) - Math.max(eb.minY, pb.minY);
                    double oz = Math.min(eb.maxZ, pb.maxZ) - Math.max(eb.minZ, pb.minZ);
                    Vec3 ec = eb.getCenter(), pc = pb.getCenter();
                    double dx = 0, dy = 0, dz = 0;
                    // Hacia arriba solo si es el menor solapamiento y la entidad está por encima.
                    if (oy <= ox && oy <= oz && ec.y >= pc.y) dy = oy + 0.01;
                    else if (ox <= oz) dx = Math.signum(ec.x - pc.x) * (ox + 0.01);
                    else dz = Math.signum(ec.z - pc.z) * (oz + 0.01);
                    double nx = e.getX() + dx, ny = e.getY() + dy, nz = e.getZ() + dz;
                    if (e instanceof ServerPlayer sp) {
                        sp.connection.teleport(nx, ny, nz, sp.getYRot(), sp.getXRot());
                    } else {
                        e.setPos(nx, ny, nz);
                    }
                    moved = true;
                    // One push per pass and then a rescan with the new box; a pass with no overlap
                    // ends the loop early.
                    break;
                }
                if (!moved) break;
            }
        }
    }

    // ---------- Tick ----------

    public void tick() {
        long now = server.getTickCount();
        if (!paused && !active.isEmpty()) {
            // Iterates a copy because complete removes finished animations from active during the
            // loop.
            for (Anim a : new ArrayList<>(active.values())) {
                switch (a.phase) {
                    case SPAWN -> processSpawn(a, config.piecesPerTick);
                    case RUN -> {
                        if (a.warmup > 0) {
                            // The first RUN ticks only count down, and when warmup hits zero the
                            // frame for the end of segment 0 is sent, without advancing tick.
                            if (--a.warmup == 0) pushFrame(a, 1f / a.segments, a.segTicks);
                            continue;
                        }
                        // The moving sound plays every 8 RUN ticks.
                        if ((++a.age % 8) == 0) DoorSounds.moving(a.level, a.door, config);
                        if (config.collisionEnabled) collide(a);
                        // With segTicks 4, the fourth tick of a segment moves to the next one and
                        // sends its frame, targeting (segIndex + 1) / segments.
                        if (++a.tick >= a.segTicks) {
                            a.tick = 0;
                            a.segIndex++;
                            if (a.segIndex >= a.segments) {
                                a.phase = Phase.FINISH;
                                a.cursor = 0;
                                // Ejection happens before the first finish batch, on the tick the
                                // last segment ends.
                                if (config.collisionEnabled) eject(a);
                                processFinish(a, config.piecesPerTick);
                            } else {
                                pushFrame(a, (a.segIndex + 1f) / a.segments, a.segTicks);
                            }
                        }
                    }
                    case FINISH -> processFinish(a, config.piecesPerTick);
                }
            }
        }
        // Auto-close runs every 10 ticks and redstone every 4; both run even while paused.
        if ((now % 10) == 0 && !closeAt.isEmpty()) autoClose(now);
        if (config.redstoneEnabled && (now % 4) == 0) pollRedstone();
    }

    /** Lleva la animación hasta el final de una vez. */
    private void finishSync(Anim a) {
        // The active checks make the call a no-op for an animation that has already completed.
        if (!active.containsKey(a.door.getId())) return;
        if (a.phase == Phase.SPAWN) processSpawn(a, Integer.MAX_VALUE);
        if (!active.containsKey(a.door.getId())) return;
        // Remaining RUN frames are dropped and the move jumps straight to FINISH.
        if (a.phase == Phase.RUN) {
            a.phase = Phase.FINISH;
            a.cursor = 0;
            if (config.collisionEnabled) eject(a);
        }
        processFinish(a, Integer.MAX_VALUE);
    }

    /**
     * Leaving active first makes isBusy false for the listeners and scheduling below.
     */
    private void complete(Anim a) {
        active.remove(a.door.getId());
        Door d = a.door;
        Motion m = a.plan.motion();
        // Corners are mapped and then sorted per axis because a rotation can swap them: (5,0,3)
        // and (2,4,7) become min (2,0,3) and max (5,4,7).
        BlockPos c1 = m.map(d.getMin()), c2 = m.map(d.getMax());
        d.setBounds(
                new BlockPos(Math.min(c1.getX(), c2.getX()), Math.min(c1.getY(), c2.getY()), Math.min(c1.getZ(), c2.getZ())),
                new BlockPos(Math.max(c1.getX(), c2.getX()), Math.max(c1.getY(), c2.getY()), Math.max(c1.getZ(), c2.getZ())));
        // The active direction is recorded only when opening.
        if (a.opening) d.setActiveDir(a.plan.activeDir());
        d.setOpen(a.opening);
        if (a.plan.newBodyDir() != null) d.setBodyDir(a.plan.newBodyDir());
        // The door is saved before its journal is deleted, so a crash between the two still leaves
        // a journal to replay.
        manager.save(d);
        manager.deleteJournal(d.getId());
        DoorSounds.end(a.level, d, a.opening, config);
        // Auto-close counts from when the opening finished, not from when it started.
        if (a.opening && d.getAutoClose() > 0) {
            closeAt.put(d.getId(), server.getTickCount() + d.getAutoClose() * 20L);
        }
        DoorEvents.TOGGLE_END.invoker().onEnd(d, a.opening);
        // The creator is told only while online, with their locale set before the message is
        // translated.
        if (d.isNotify()) {
            DoorOwner creator = d.getCreator();
            ServerPlayer p = creator == null ? null : server.getPlayerList().getPlayer(creator.uuid());
            if (p != null) {
                Lang.setLocale(p);
                p.sendSystemMessage(Lang.tr("GENERAL.DoorToggleNotification", d.getName()));
            }
        }
    }

    /** Completa ya todas las animaciones en curso. */
    public void finishAll() {
        // Iterates a copy because each finished animation is removed from active.
        for (Anim a : new ArrayList<>(active.values())) finishSync(a);
    }

    /** Termina ya el movimiento de una puerta concreta. */
    public void finishNow(Door d) {
        Anim a = active.get(d.getId());
        if (a != null) finishSync(a);
    }

    /**
     * Only drops auto-close and redstone tracking; a running animation for the door continues.
     */
    public void forget(Door d) {
        closeAt.remove(d.getId());
        lastPowered.remove(d.getId());
    }

    /**
     * A busy door is not scheduled here; complete schedules it when its opening ends.
     */
    public void rescheduleAutoClose(Door d) {
        closeAt.remove(d.getId());
        if (d.isOpen() && d.getAutoClose() > 0 && !isBusy(d)) {
            closeAt.put(d.getId(), server.getTickCount() + d.getAutoClose() * 20L);
        }
    }

    /**
     * Iterates a copy so entries can be removed or rescheduled while looping.
     */
    private void autoClose(long now) {
        for (Map.Entry<Long, Long> e : new ArrayList<>(closeAt.entrySet())) {
            if (now < e.getValue()) continue;
            Door d = manager.get(e.getKey());
            // Stale entries for deleted, closed or no-longer-auto-closing doors are dropped.
            if (d == null || !d.isOpen() || d.getAutoClose() <= 0) {
                closeAt.remove(e.getKey());
                continue;
            }
            // Success drops the entry, the listed transient results retry 100 ticks later, and any
            // other result gives up.
            DoorOpenResult r = toggle(d, Mode.CLOSE, 0, null);
            if (r == DoorOpenResult.SUCCESS) closeAt.remove(e.getKey());
            else if (r == DoorOpenResult.BUSY || r == DoorOpenResult.OBSTRUCTED
                    || r == DoorOpenResult.CHUNKS_NOT_LOADED || r == DoorOpenResult.PAUSED
                    || r == DoorOpenResult.CANCELLED) closeAt.put(e.getKey(), now + 100); // reintento en 5 s
            else closeAt.remove(e.getKey());
        }
    }

    private void pollRedstone() {
        // The power block type is resolved on every poll; if it does not resolve, polling does
        // nothing.
        Block powerType = Compat.block(config.powerBlockType);
        if (powerType == null) return;
        for (Door d : manager.all()) {
            ServerLevel level = levelOf(d);
            BlockPos pb = d.getPowerBlock();
            // Doors in unloaded chunks are skipped but keep their baseline.
            if (level == null || !level.hasChunkAt(pb)) continue;
            // A power block of the wrong type clears the baseline, so restoring it never triggers
            // a toggle.
            if (!level.getBlockState(pb).is(powerType)) {
                lastPowered.remove(d.getId());
                continue;
            }
            boolean powered = level.hasNeighborSignal(pb);
            Boolean prev = lastPowered.put(d.getId(), powered);
            // Only a change toggles: a rising signal opens and a falling one closes; the result is
            // not checked, so a refused toggle waits for the next change.
            if (prev != null && prev != powered) {
                toggle(d, powered ? Mode.OPEN : Mode.CLOSE, 0, null);
            }
        }
    }

    /** Borra los Display de animación que no pertenecen a ninguna animación en curso. */
    public int killLeftoverEntities() {
        // An identity set keeps the entities still used by running moves.
        Set<Entity> inUse = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Anim a : active.values()) for (Piece p : a.pieces) if (p.entity != null) inUse.add(p.entity);
        int n = 0;
        for (ServerLevel level : server.getAllLevels()) {
            List<Entity> toKill = new ArrayList<>();
            for (Entity e : level.getAllEntities()) {
                // Entities are collected first and discarded after the scan of each level.
                if (Compat.hasTag(e, DisplayUtil.TAG) && !inUse.contains(e)) toKill.add(e);
            }
            for (Entity e : toKill) { e.discard(); n++; }
        }
        return n;
    }

    // ---------- Recuperación ----------

    /** Las puertas que se quedaron a medias vuelven al estado final según su diario. */
    public void recover() {
        // Each journal drives the move's end state straight onto the world and the door.
        for (Map.Entry<Long, byte[]> e : manager.loadJournals().entrySet()) {
            Door d = manager.get(e.getKey());
            if (d == null) {
                manager.deleteJournal(e.getKey()); // puerta borrada: se limpia el diario
                continue;
            }
            ServerLevel level = levelOf(d);
            if (level == null) continue; // mundo sin cargar: el diario se conserva
            try {
                MoveJournal.Data j = MoveJournal.decode(server, e.getValue());
                BlockState air = Blocks.AIR.defaultBlockState();
                // All sources are cleared before any destination is placed, so a destination that
                // was also another piece's source is not wiped by the clearing.
                for (MoveJournal.Entry en : j.entries()) level.setBlock(en.src(), air, FLAGS_SILENT);
                for (MoveJournal.Entry en : j.entries()) level.setBlock(en.dst(), en.state(), FLAGS_PLACE);
                // Bounds, direction and open flag come from the journal, not from recomputing the
                // motion.
                d.setBounds(j.min(), j.max());
                if (j.opening()) d.setActiveDir(j.activeDir());
                d.setOpen(j.opening());
                if (j.bodyDir() != null) d.setBodyDir(j.bodyDir());
                manager.save(d);
                // The constructor ran before this door was open, so its auto-close starts here.
                rescheduleAutoClose(d);
                manager.deleteJournal(d.getId());
                BigDoorsMod.LOGGER.warn("BigDoors: se recupero la puerta {} tras un cierre inesperado", d.simple());
            } catch (Exception ex) {
                BigDoorsMod.LOGGER.error("No se pudo recuperar la puerta {}", d.simple(), ex);
            }
        }
    }

    /** Apagado limpio: se completan todas las animaciones antes de cerrar. */
    public void shutdown() {
        BigDoorsMod.LOGGER.info("BigDoors: completando {} animaciones antes de cerrar", active.size());
        // Clears the pause flag, then forces every running move to its end state at once.
        paused = false;
        finishAll();
    }
}
