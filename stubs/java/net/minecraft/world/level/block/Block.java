package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/** Plain stand-in for the game's API (not the real game): a kind of block with fixed traits and its state properties. */
public class Block {
    static final int COLLIDES = 1;
    static final int OCCLUDES = 2;
    static final int REPLACEABLE = 4;
    static final int BLOCK_ENTITY = 8;

    private final Identifier id;
    private final int flags;
    private final List<Property<?>> properties;
    private final BlockState defaultState;

    Block(String path, int flags, Property<?>... properties) {
        this.id = Identifier.fromNamespaceAndPath("minecraft", path);
        this.flags = flags;
        this.properties = List.of(properties);
        Map<Property<?>, Enum<?>> values = new LinkedHashMap<>();
        for (Property<?> p : properties) {
            values.put(p, p.getPossibleValues().get(0));
        }
        this.defaultState = new BlockState(this, values);
    }

    public Identifier id() { return id; }

    /** The state with every property at its first value. */
    public BlockState defaultBlockState() { return defaultState; }

    public List<Property<?>> getProperties() { return properties; }

    public boolean hasCollision() { return (flags & COLLIDES) != 0; }

    public boolean occludes() { return (flags & OCCLUDES) != 0; }

    public boolean replaceable() { return (flags & REPLACEABLE) != 0; }

    /** Whether a block of this kind carries a block entity (a chest does). */
    public boolean hasBlockEntity() { return (flags & BLOCK_ENTITY) != 0; }

    @Override
    public String toString() { return id.toString(); }
}
