package net.minecraft.world;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Plain stand-in for the game's API (not the real game): dropping items into the world. */
public final class Containers {
    /** Drops an item entity at the spot; nothing reads the stack back, so it is not kept. */
    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        ItemEntity item = new ItemEntity(level);
        item.setPos(x, y, z);
        level.addFreshEntity(item);
    }
}
