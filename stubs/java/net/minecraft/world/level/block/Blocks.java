/*
 * Eleven blocks, far fewer than the game, go into BY_ID as the statics load.
 */
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

/** Plain stand-in for the game's API (not the real game): the handful of blocks the stand-in world knows. */
public final class Blocks {
    /** Every block by id, in registration order (read by BuiltInRegistries.BLOCK). */
    public static final Map<Identifier, Block> BY_ID = new LinkedHashMap<>();

    private static final int SOLID = Block.COLLIDES | Block.OCCLUDES;

    public static final Block AIR = register("air", Block.REPLACEABLE);
    public static final Block STONE = register("stone", SOLID);
    public static final Block GOLD_BLOCK = register("gold_block", SOLID);
    public static final Block REDSTONE_BLOCK = register("redstone_block", SOLID);
    public static final Block OAK_PLANKS = register("oak_planks", SOLID);
    public static final Block OAK_LOG = register("oak_log", SOLID, BlockStateProperties.AXIS);
    /**
     * Lacks the game's POWERED property.
     */
    public static final Block OBSERVER = register("observer", SOLID, BlockStateProperties.FACING);
    /**
     * No properties here; the game's chest has facing.
     */
    public static final Block CHEST = register("chest", Block.COLLIDES | Block.BLOCK_ENTITY);
    public static final Block BEDROCK = register("bedrock", SOLID);
    public static final Block SHORT_GRASS = register("short_grass", Block.REPLACEABLE);
    public static final Block GLASS = register("glass", Block.COLLIDES);

    private static Block register(String path, int flags, Property<?>... properties) {
        Block block = new Block(path, flags, properties);
        BY_ID.put(block.id(), block);
        return block;
    }
}
