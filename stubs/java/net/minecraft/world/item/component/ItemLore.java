package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.network.chat.Component;

/** Plain stand-in for the game's API (not the real game): the lines shown under an item's name. */
public record ItemLore(List<Component> lines) {
}
