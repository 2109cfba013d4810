package net.minecraft.nbt;

import net.minecraft.core.HolderGetter;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/** Plain stand-in for the game's API (not the real game): block states as {@code {Name:"ns:id", Properties:{name:"value"}}}. */
public final class NbtUtils {
    public static CompoundTag writeBlockState(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.putString("Name", state.getBlock().id().toString());
        if (!state.getBlock().getProperties().isEmpty()) {
            CompoundTag props = new CompoundTag();
            for (Property<?> p : state.getBlock().getProperties()) {
                props.putString(p.getName(), valueName(state, p));
            }
            tag.put("Properties", props);
        }
        return tag;
    }

    /** Unknown or unparsable names read as air; unknown properties and values are skipped. */
    public static BlockState readBlockState(HolderGetter<Block> blocks, CompoundTag tag) {
        Identifier id = Identifier.tryParse(tag.getStringOr("Name", ""));
        BlockState state = (id == null ? Blocks.AIR : blocks.getValue(id)).defaultBlockState();
        CompoundTag props = tag.getCompound("Properties").orElseGet(CompoundTag::new);
        for (Property<?> p : state.getBlock().getProperties()) {
            state = withValue(state, p, props.getStringOr(p.getName(), ""));
        }
        return state;
    }

    private static <T extends Enum<T>> String valueName(BlockState state, Property<T> p) {
        return p.getName(state.getValue(p));
    }

    private static <T extends Enum<T>> BlockState withValue(BlockState state, Property<T> p, String name) {
        T v = p.getValue(name);
        // An unknown value leaves the state unchanged, as in the game, but without the warning the
        // game logs.
        return v == null ? state : state.setValue(p, v);
    }
}
