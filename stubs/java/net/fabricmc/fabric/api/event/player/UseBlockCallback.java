package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

/** Plain stand-in for the Fabric loader/API (not the real Fabric): a player uses a block. */
@FunctionalInterface
public interface UseBlockCallback {
    /** The first listener that does not PASS decides. */
    Event<UseBlockCallback> EVENT = EventFactory.createArrayBacked(UseBlockCallback.class,
            ls -> (player, level, hand, hit) -> {
                for (UseBlockCallback l : ls) {
                    InteractionResult r = l.interact(player, level, hand, hit);
                    if (r != InteractionResult.PASS) return r;
                }
                return InteractionResult.PASS;
            });

    InteractionResult interact(Player player, Level level, InteractionHand hand, BlockHitResult hit);
}
