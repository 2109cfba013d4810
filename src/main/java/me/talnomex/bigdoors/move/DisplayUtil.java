/*
 * Spawns block display entities and moves them by rewriting their entity NBT. spawn saves a new
 * display to a tag, writes in the block state, a view range of 4, no shadow and an identity
 * transformation, then loads the tag back and adds the entity to the level. template captures a
 * tag, and interpolate later edits that tag with a new transformation and timing before loading it
 * onto the same entity.
 */
package me.talnomex.bigdoors.move;

import me.talnomex.bigdoors.compat.Compat;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Display;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Snapshot template + interpolation for display entities (see Compat). */
public final class DisplayUtil {
    private DisplayUtil() {}

    public static final String TAG = "bigdoors_entity";

    public static Display.BlockDisplay spawn(ServerLevel level, double x, double y, double z, BlockState state) {
        Display.BlockDisplay entity = Compat.createDisplay(level);
        // A null from Compat.createDisplay is passed straight to the caller, and nothing is added
        // to the level.
        if (entity == null) {
            return null;
        }
        entity.setPos(x, y, z);
        // The tag is saved after setPos so the position set above is kept when the tag is loaded
        // back.
        CompoundTag tag = Compat.saveEntity(entity);
        tag.put("block_state", NbtUtils.writeBlockState(state));
        tag.putFloat("view_range", 4.0F);
        tag.putFloat("shadow_radius", 0.0F);
        // A zero vector and a fresh JOML quaternion (identity) give a transformation that leaves
        // the block where it is.
        tag.put("transformation", transformation(new Vector3f(), new Quaternionf()));
        Compat.loadEntity(entity, tag);
        entity.addTag(TAG);
        level.addFreshEntity(entity);
        return entity;
    }

    public static CompoundTag template(Display.BlockDisplay entity) {
        return Compat.saveEntity(entity);
    }

    public static void interpolate(Display.BlockDisplay entity, CompoundTag tag,
                                   Vector3f translation, Quaternionf rotation, int durationTicks) {
        // The caller's tag is modified in place, so the same template can be passed again for each
        // later step.
        tag.put("transformation", transformation(translation, rotation));
        tag.putInt("interpolation_duration", durationTicks);
        // A start delay of 0 ticks makes the display begin blending toward the new transformation
        // at once.
        tag.putInt("start_interpolation", 0);
        Compat.loadEntity(entity, tag);
    }

    private static CompoundTag transformation(Vector3f translation, Quaternionf rotation) {
        CompoundTag t = new CompoundTag();
        t.put("translation", floats(translation.x, translation.y, translation.z));
        // JOML quaternion components are written in x, y, z, w order.
        t.put("left_rotation", floats(rotation.x, rotation.y, rotation.z, rotation.w));
        t.put("scale", floats(1.0f, 1.0f, 1.0f));
        t.put("right_rotation", floats(0.0f, 0.0f, 0.0f, 1.0f));
        return t;
    }

    private static ListTag floats(float... values) {
        ListTag list = new ListTag();
        for (float v : values) {
            list.add(FloatTag.valueOf(v));
        }
        return list;
    }
}
