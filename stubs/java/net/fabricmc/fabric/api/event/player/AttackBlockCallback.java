package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Plain stand-in for the Fabric loader/API (not the real Fabric): a player hits a block. */
@FunctionalInterface
public interface AttackBlockCallback {
    /** The first listener that does not PASS decides. */
    Event<AttackBlockCallback> EVENT = EventFactory.createArrayBacked(AttackBlockCallback.class,
            ls -> (player, level, hand, pos, direction) -> {
                for (AttackBlockCallback l : ls) {
                    InteractionResult r = l.interact(player, level, hand, pos, direction);
                    if (r != InteractionResult.PASS) return r;
                }
                return InteractionResult.PASS;
            });

    InteractionResult interact(Player player, Level level, InteractionHand hand, BlockPos pos, Direction direction);
}
