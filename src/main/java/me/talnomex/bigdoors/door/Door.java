/*
 * Holds one door: its id, name, dimension, type, box corners, engine, power block, open and locked
 * state, movement options, and owners keyed by UUID. min and max are inclusive block corners, so
 * each size adds one and volume multiplies them as a long. The id, corners, power block and
 * options can change after construction, while name, dimension, type and engine cannot. getOwners
 * returns the map itself, so callers that change it change the door.
 */
package me.talnomex.bigdoors.door;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/** Una puerta registrada: su zona, su motor, su power block, su estado y sus propietarios. */
public final class Door {

    /**
     * Not final: setId can replace the id after construction.
     */
    private long id;
    private final String name;
    private final String dimension;
    private final DoorType type;
    /**
     * Replaced together through setBounds after the door moves. The engine position never changes.
     */
    private BlockPos min;
    private BlockPos max;
    private final BlockPos engine;
    private BlockPos powerBlock;

    private boolean open;
    private boolean locked;
    /** Segundos; -1 = desactivado. */
    private int autoClose = -1;
    /** 0 = tamaño completo. */
    private int blocksToMove;
    /**
     * Both directions start as NONE until set.
     */
    private RotateDirection openDir = RotateDirection.NONE;
    private RotateDirection activeDir = RotateDirection.NONE;
    /**
     * Both are null until their setters run.
     */
    private Direction bodyDir;
    private Direction.Axis hingeAxis;
    /**
     * False unless set.
     */
    private boolean notify;

    /** Owners in insertion order. */
    private final Map<UUID, DoorOwner> owners = new LinkedHashMap<>();

    public Door(long id, String name, String dimension, DoorType type, BlockPos min, BlockPos max,
                BlockPos engine, BlockPos powerBlock) {
        this.id = id;
        this.name = name;
        this.dimension = dimension;
        this.type = type;
        this.min = min;
        this.max = max;
        this.engine = engine;
        this.powerBlock = powerBlock;
    }

    public long getId() { return id; }

    public void setId(long id) { this.id = id; }

    public String getName() { return name; }

    public String getDimension() { return dimension; }

    public DoorType getType() { return type; }

    public BlockPos getMin() { return min; }

    public BlockPos getMax() { return max; }

    public BlockPos getEngine() { return engine; }

    public BlockPos getPowerBlock() { return powerBlock; }

    public void setPowerBlock(BlockPos powerBlock) { this.powerBlock = powerBlock; }

    /** Las esquinas tras un movimiento. */
    public void setBounds(BlockPos min, BlockPos max) {
        this.min = min;
        this.max = max;
    }

    public boolean isOpen() { return open; }

    public void setOpen(boolean open) { this.open = open; }

    public boolean isLocked() { return locked; }

    public void setLocked(boolean locked) { this.locked = locked; }

    public int getAutoClose() { return autoClose; }

    public void setAutoClose(int autoClose) { this.autoClose = autoClose; }

    public int getBlocksToMove() { return blocksToMove; }

    public void setBlocksToMove(int blocksToMove) { this.blocksToMove = blocksToMove; }

    public RotateDirection getOpenDir() { return openDir; }

    public void setOpenDir(RotateDirection openDir) { this.openDir = openDir; }

    public RotateDirection getActiveDir() { return activeDir; }

    public void setActiveDir(RotateDirection activeDir) { this.activeDir = activeDir; }

    public Direction getBodyDir() { return bodyDir; }

    public void setBodyDir(Direction bodyDir) { this.bodyDir = bodyDir; }

    public Direction.Axis getHingeAxis() { return hingeAxis; }

    public void setHingeAxis(Direction.Axis hingeAxis) { this.hingeAxis = hingeAxis; }

    public boolean isNotify() { return notify; }

    public void setNotify(boolean notify) { this.notify = notify; }

    // ----- propietarios -----

    /** Live map, not a copy. */
    public Map<UUID, DoorOwner> getOwners() { return owners; }

    /**
     * A second owner with the same UUID replaces the first one and keeps its place in the order.
     */
    public void putOwner(DoorOwner owner) { owners.put(owner.uuid(), owner); }

    public DoorOwner getOwner(UUID uuid) { return owners.get(uuid); }

    /** El propietario con permiso de creador, o null. */
    public DoorOwner getCreator() {
        // The first creator in insertion order wins when more than one owner has that permission.
        for (DoorOwner o : owners.values()) {
            if (o.permission() == DoorOwner.CREATOR) return o;
        }
        return null;
    }

    /** Permiso del jugador sobre la puerta (0 creador, 1 admin, 2 usuario); -1 si no es propietario. */
    public int permissionOf(UUID uuid) {
        DoorOwner o = owners.get(uuid);
        // The value is the owner's stored permission; getOwner returns null for the same missing
        // UUID.
        return o == null ? -1 : o.permission();
    }

    // ----- tamaño -----

    public int sizeX() { return max.getX() - min.getX() + 1; }

    /**
     * Inclusive corners: min y 64 and max y 66 give 3, and X and Z work the same way.
     */
    public int sizeY() { return max.getY() - min.getY() + 1; }

    public int sizeZ() { return max.getZ() - min.getZ() + 1; }

    /** Bloques de la caja, comparado con maxDoorBlocks. */
    public long volume() { return (long) sizeX() * sizeY() * sizeZ(); }

    /** Texto corto para el registro. */
    public String simple() {
        // For id 1 named Gate this gives "#1 (Gate)".
        return "#" + id + " (" + name + ")";
    }
}
