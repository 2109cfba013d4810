package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;

import org.joml.Vector3f;

/** Plain stand-in for the game's API (not the real game): an entity that only draws something. */
public abstract class Display extends Entity {
    protected Display(Level level) {
        super(level, UUID.randomUUID(), 0f, 0f);
    }

    /**
     * Draws a block state moved by a transformation. Keeps block_state, transformation,
     * interpolation_duration, start_interpolation, view_range and shadow_radius as loaded, and
     * saves them back.
     */
    public static class BlockDisplay extends Display {
        private BlockState blockState = Blocks.AIR.defaultBlockState();
        /** translation, left_rotation, scale and right_rotation float lists. */
        private CompoundTag transformation = new CompoundTag();
        private int interpolationDuration;
        private int startInterpolation;
        private float viewRange = 1f;
        private float shadowRadius;

        public BlockDisplay(Level level) {
            super(level);
        }

        /** Host-side: the block drawn. */
        public BlockState getBlockState() {
            return blockState;
        }

        /** Host-side: where the block is drawn, relative to the entity's position. */
        public Vector3f getTranslation() {
            ListTag t = transformation.getListOrEmpty("translation");
            return new Vector3f(t.getFloatOr(0, 0), t.getFloatOr(1, 0), t.getFloatOr(2, 0));
        }

        @Override
        public void saveWithoutId(TagValueOutput out) {
            super.saveWithoutId(out);
            CompoundTag tag = out.tag();
            tag.put("block_state", NbtUtils.writeBlockState(blockState));
            tag.put("transformation", transformation.copy());
            tag.putInt("interpolation_duration", interpolationDuration);
            tag.putInt("start_interpolation", startInterpolation);
            tag.putFloat("view_range", viewRange);
            tag.putFloat("shadow_radius", shadowRadius);
        }

        @Override
        public void load(TagValueInput in) {
            super.load(in);
            CompoundTag tag = in.tag();
            tag.getCompound("block_state").ifPresent(s -> blockState = NbtUtils.readBlockState(BuiltInRegistries.BLOCK, s));
            tag.getCompound("transformation").ifPresent(t -> transformation = t.copy());
            interpolationDuration = tag.getIntOr("interpolation_duration", interpolationDuration);
            startInterpolation = tag.getIntOr("start_interpolation", startInterpolation);
            viewRange = tag.getFloatOr("view_range", viewRange);
            shadowRadius = tag.getFloatOr("shadow_radius", shadowRadius);
        }
    }
}
