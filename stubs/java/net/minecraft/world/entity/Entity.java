package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Plain stand-in for the game's API (not the real game): a thing in a level with a position, a box
 * of {@code width x height} standing on that position, and tags. Saved as Pos and Tags.
 */
public abstract class Entity {
    protected Level level;
    private final UUID uuid;
    private final float width;
    private final float height;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private final Set<String> tags = new HashSet<>();
    private boolean removed;
    /** Set when the velocity must be sent to the clients. */
    public boolean syncVelocity;
    /** Spectators pass through everything. */
    public boolean spectator;

    protected Entity(Level level, UUID uuid, float width, float height) {
        this.level = level;
        this.uuid = uuid;
        this.width = width;
        this.height = height;
    }

    public Level level() {
        return level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public void setRot(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public AABB getBoundingBox() {
        double w = width / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + height, z + w);
    }

    /** Not kept: the stand-in never moves an entity by its velocity. */
    public void setDeltaMovement(Vec3 v) {
    }

    public boolean isSpectator() {
        return spectator;
    }

    /** False when the tag was already there. */
    public boolean addTag(String tag) {
        return tags.add(tag);
    }

    public Set<String> entityTags() {
        return tags;
    }

    /** Marks the entity removed; its level drops it. */
    public void discard() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void saveWithoutId(TagValueOutput out) {
        ListTag pos = new ListTag();
        pos.add(new DoubleTag(x));
        pos.add(new DoubleTag(y));
        pos.add(new DoubleTag(z));
        out.tag().put("Pos", pos);
        ListTag list = new ListTag();
        for (String t : tags) list.add(new StringTag(t));
        out.tag().put("Tags", list);
    }

    public void load(TagValueInput in) {
        ListTag pos = in.tag().getListOrEmpty("Pos");
        if (pos.size() == 3) {
            setPos(((DoubleTag) pos.get(0)).value(), ((DoubleTag) pos.get(1)).value(), ((DoubleTag) pos.get(2)).value());
        }
        if (in.tag().contains("Tags")) {
            tags.clear();
            for (Tag t : in.tag().getListOrEmpty("Tags")) tags.add(((StringTag) t).value());
        }
    }
}
