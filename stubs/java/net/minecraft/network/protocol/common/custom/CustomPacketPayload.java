package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.Identifier;

/** Plain stand-in for the game's API (not the real game): a mod packet, named by its type. */
public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    /** The id a payload kind travels under. */
    record Type<T extends CustomPacketPayload>(Identifier id) {
    }
}
