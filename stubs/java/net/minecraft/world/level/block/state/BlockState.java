/*
 * Each setValue or rotate builds a new state object, unlike the game, which reuses one shared
 * instance per value combination.
 */
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Plain stand-in for the game's API (not the real game): a block with its property values, equal by value. */
public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Enum<?>> values;

    public BlockState(Block block, Map<Property<?>, Enum<?>> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() { return block; }

    public boolean is(Block b) { return block == b; }

    public boolean isAir() { return block == Blocks.AIR; }

    public boolean canBeReplaced() { return block.replaceable(); }

    public boolean canOcclude() { return block.occludes(); }

    /**
     * Ignores level and pos: any colliding block counts, so a chest is full here though not in the
     * game.
     */
    public boolean isCollisionShapeFullBlock(Level level, BlockPos pos) { return block.hasCollision(); }

    public VoxelShape getCollisionShape(Level level, BlockPos pos) {
        return block.hasCollision() ? VoxelShape.BLOCK : VoxelShape.EMPTY;
    }

    public boolean hasProperty(Property<?> p) { return values.containsKey(p); }

    @SuppressWarnings("unchecked")
    public <T extends Enum<T>> T getValue(Property<T> p) { return (T) values.get(p); }

    /** A state with {@code p} (one of this block's properties) set to {@code value}. */
    public <T extends Enum<T>> BlockState setValue(Property<T> p, T value) {
        // No check that the block has p, where the game throws.
        Map<Property<?>, Enum<?>> copy = new LinkedHashMap<>(values);
        copy.put(p, value);
        return new BlockState(block, copy);
    }

    /** Turns the facing, and swaps an x axis with z. */
    public BlockState rotate(Rotation r) {
        BlockState s = this;
        if (hasProperty(BlockStateProperties.FACING)) {
            s = s.setValue(BlockStateProperties.FACING, r.rotate(getValue(BlockStateProperties.FACING)));
        }
        if (hasProperty(BlockStateProperties.AXIS)) {
            Direction.Axis a = getValue(BlockStateProperties.AXIS);
            s = s.setValue(BlockStateProperties.AXIS, a == Direction.Axis.X ? Direction.Axis.Z : a == Direction.Axis.Z ? Direction.Axis.X : a);
        }
        return s;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockState s && s.block == block && s.values.equals(values);
    }

    @Override
    public int hashCode() { return block.hashCode() * 31 + values.hashCode(); }

    /** For example {@code minecraft:oak_log[axis=x]}. */
    @Override
    public String toString() {
        if (values.isEmpty()) {
            return block.toString();
        }
        StringJoiner j = new StringJoiner(",", block + "[", "]");
        values.forEach((p, v) -> j.add(p.getName() + "=" + v.name().toLowerCase(Locale.ROOT)));
        return j.toString();
    }
}
