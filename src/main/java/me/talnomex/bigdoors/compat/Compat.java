/*
 * Thin static adapters over Minecraft and Fabric calls: parsing and printing resource ids for
 * dimensions and blocks, operator checks, block-display creation, saving and loading entity data
 * as compound tags, and registering network payload types. Parsing methods return null instead of
 * throwing when an id is malformed, so callers must check for null. saveEntity and loadEntity both
 * use the entity's level registry access and discard reported problems, so a tag written by one
 * can be read back by the other.
 */
package me.talnomex.bigdoors.compat;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;

/** Wrappers around the Minecraft and Fabric calls the mod relies on. */
public final class Compat {
    private Compat() {
    }

    public static <T extends CustomPacketPayload> CustomPacketPayload.Type<T> payloadType(String path) {
        // Every payload shares the bigdoors namespace, so the path alone must be unique among this
        // mod's payloads.
        return new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("bigdoors", path));
    }

    public static String levelId(Level level) {
        // Gives the dimension's id as a string, and dimensionKey turns such a string back into a
        // key.
        return level.dimension().identifier().toString();
    }

    /** Returns null when the id doesn't parse. */
    public static ResourceKey<Level> dimensionKey(String id) {
        Identifier location = Identifier.tryParse(id);
        return location == null ? null : ResourceKey.create(Registries.DIMENSION, location);
    }

    /** Returns the id in canonical form, or null when it doesn't parse. */
    public static String normalizeId(String id) {
        Identifier location = Identifier.tryParse(id);
        // Parsing and then printing gives the canonical form, so an id written without a namespace
        // comes back with the default minecraft namespace.
        return location == null ? null : location.toString();
    }

    /** Returns null when the id doesn't parse. */
    public static Block block(String id) {
        Identifier location = Identifier.tryParse(id);
        // Only a malformed id yields null here, and a parseable id goes straight to the block
        // registry lookup.
        return location == null ? null : BuiltInRegistries.BLOCK.getValue(location);
    }

    public static String blockId(Block block) {
        // Inverse of block: the registry key printed as namespace:path.
        return BuiltInRegistries.BLOCK.getKey(block).toString();
    }

    public static boolean isOp(ServerPlayer player) {
        // Operator here means holding the gamemaster command permission, and the overload below
        // applies the same test to a command source.
        return player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
    }

    public static boolean isOp(CommandSourceStack source) {
        return source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
    }

    /** Marks the entity's velocity to be sent to clients. */
    public static void syncVelocity(Entity entity) {
        entity.syncVelocity = true;
    }

    public static Display.BlockDisplay createDisplay(ServerLevel level) {
        // The entity is built with spawn reason COMMAND, and this method does not add it to the
        // level.
        return EntityTypes.BLOCK_DISPLAY.create(level, EntitySpawnReason.COMMAND);
    }

    public static CompoundTag saveEntity(Entity entity) {
        // saveWithoutId leaves out the entity type id, so the tag holds only the entity's state.
        // Problems met while writing are discarded rather than reported.
        TagValueOutput out = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, entity.level().registryAccess());
        entity.saveWithoutId(out);
        return out.buildResult();
    }

    public static void loadEntity(Entity entity, CompoundTag tag) {
        // Reads a tag from saveEntity back into an existing entity, with problems likewise
        // discarded.
        entity.load(TagValueInput.create(ProblemReporter.DISCARDING, entity.level().registryAccess(), tag));
    }

    public static boolean hasTag(Entity entity, String tag) {
        return entity.entityTags().contains(tag);
    }

    public static <T extends CustomPacketPayload> void registerC2S(CustomPacketPayload.Type<T> type,
                                                                   StreamCodec<RegistryFriendlyByteBuf, T> codec) {
        // Serverbound covers payloads the client sends to the server during play.
        PayloadTypeRegistry.serverboundPlay().register(type, codec);
    }

    public static <T extends CustomPacketPayload> void registerS2C(CustomPacketPayload.Type<T> type,
                                                                   StreamCodec<RegistryFriendlyByteBuf, T> codec) {
        // Clientbound counterpart, for payloads the server sends to clients during play.
        PayloadTypeRegistry.clientboundPlay().register(type, codec);
    }
}
