/*
 * Holds only eleven sounds, made as plain minecraft ids and not registered, unlike the game's
 * class, which registers many more.
 */
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/** Plain stand-in for the game's API (not the real game): the sounds the mod plays. */
public final class SoundEvents {
    public static final SoundEvent IRON_DOOR_OPEN = of("block.iron_door.open");
    public static final SoundEvent IRON_DOOR_CLOSE = of("block.iron_door.close");
    public static final SoundEvent PISTON_EXTEND = of("block.piston.extend");
    public static final SoundEvent PISTON_CONTRACT = of("block.piston.contract");
    public static final SoundEvent CHAIN_PLACE = of("block.chain.place");
    public static final SoundEvent CHAIN_STEP = of("block.chain.step");
    public static final SoundEvent IRON_TRAPDOOR_OPEN = of("block.iron_trapdoor.open");
    public static final SoundEvent IRON_TRAPDOOR_CLOSE = of("block.iron_trapdoor.close");
    public static final SoundEvent STONE_STEP = of("block.stone.step");
    public static final SoundEvent STONE_PLACE = of("block.stone.place");
    public static final SoundEvent ANVIL_PLACE = of("block.anvil.place");

    private static SoundEvent of(String path) {
        return new SoundEvent(Identifier.fromNamespaceAndPath("minecraft", path));
    }
}
