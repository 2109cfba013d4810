/*
 * Plays the sound cues for a moving door at the centre of its bounding box: start when movement
 * begins, moving while it goes, and end when it finishes. Each cue picks vanilla sounds by door
 * type. Opening versus closing changes only the DOOR and SLIDING_DOOR start sounds. All three
 * return at once when playSounds is false, and every volume is scaled by soundVolume.
 */
package me.talnomex.bigdoors.move;

import me.talnomex.bigdoors.config.BigDoorsConfig;
import me.talnomex.bigdoors.door.Door;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/** Per-type open/move/close sounds for the move pipeline; gated by config, off when {@code playSounds} is false. */
public final class DoorSounds {
    private DoorSounds() {}

    private static void play(ServerLevel level, BlockPos at, SoundEvent s, float volume, float pitch, BigDoorsConfig cfg) {
        // A null player makes the sound play for every nearby player, with the final volume being
        // the per-cue volume times the configured soundVolume; for example 0.9 × 0.5 gives 0.45.
        level.playSound(null, at, s, SoundSource.BLOCKS, volume * (float) cfg.soundVolume, pitch);
    }

    private static BlockPos center(Door d) {
        // Integer division truncates toward zero, so with negative coordinates the centre shifts
        // toward zero; for example, min x -3 and max x 0 give -1, not -1.5.
        return new BlockPos((d.getMin().getX() + d.getMax().getX()) / 2,
                (d.getMin().getY() + d.getMax().getY()) / 2,
                (d.getMin().getZ() + d.getMax().getZ()) / 2);
    }

    /** Cue when movement begins; {@code opening} picks the open vs close variant. */
    public static void start(ServerLevel level, Door d, boolean opening, BigDoorsConfig cfg) {
        if (!cfg.playSounds) {
            return;
        }
        BlockPos c = center(d);
        switch (d.getType()) {
            case DOOR -> {
                // Two sounds are stacked for each type, a main cue plus a quieter, low-pitched one
                // beneath it.
                play(level, c, opening ? SoundEvents.IRON_DOOR_OPEN : SoundEvents.IRON_DOOR_CLOSE, 0.9f, 0.55f, cfg);
                play(level, c, opening ? SoundEvents.PISTON_EXTEND : SoundEvents.PISTON_CONTRACT, 0.35f, 0.5f, cfg);
            }
            case DRAWBRIDGE -> {
                // DRAWBRIDGE and PORTCULLIS play the same pair whether opening or closing, only
                // differing slightly in volume and pitch.
                play(level, c, SoundEvents.CHAIN_PLACE, 1.2f, 0.6f, cfg);
                play(level, c, SoundEvents.IRON_TRAPDOOR_OPEN, 0.7f, 0.5f, cfg);
            }
            case PORTCULLIS -> {
                play(level, c, SoundEvents.CHAIN_PLACE, 1.2f, 0.5f, cfg);
                play(level, c, SoundEvents.IRON_TRAPDOOR_OPEN, 0.6f, 0.45f, cfg);
            }
            case SLIDING_DOOR -> {
                play(level, c, opening ? SoundEvents.IRON_DOOR_OPEN : SoundEvents.IRON_DOOR_CLOSE, 0.7f, 0.7f, cfg);
                play(level, c, opening ? SoundEvents.PISTON_EXTEND : SoundEvents.PISTON_CONTRACT, 0.4f, 0.8f, cfg);
            }
        }
    }

    /** Intermittent cue while the door moves. */
    public static void moving(ServerLevel level, Door d, BigDoorsConfig cfg) {
        if (!cfg.playSounds) {
            return;
        }
        BlockPos c = center(d);
        switch (d.getType()) {
            // One sound per call, so the caller decides how often it repeats; any type not listed
            // here plays nothing.
            case DOOR, SLIDING_DOOR -> play(level, c, SoundEvents.STONE_STEP, 0.5f, 0.5f, cfg);
            case DRAWBRIDGE, PORTCULLIS -> play(level, c, SoundEvents.CHAIN_STEP, 0.7f, 0.7f, cfg);
        }
    }

    /** Cue when movement completes; {@code opening} is the direction just performed. */
    public static void end(ServerLevel level, Door d, boolean opening, BigDoorsConfig cfg) {
        if (!cfg.playSounds) {
            return;
        }
        BlockPos c = center(d);
        switch (d.getType()) {
            case DOOR, SLIDING_DOOR -> {
                // The same pair plays after opening and after closing, since opening is not read
                // in this method.
                play(level, c, SoundEvents.IRON_DOOR_CLOSE, 0.8f, 0.5f, cfg);
                play(level, c, SoundEvents.STONE_PLACE, 0.8f, 0.6f, cfg);
            }
            case DRAWBRIDGE, PORTCULLIS -> {
                play(level, c, SoundEvents.IRON_TRAPDOOR_CLOSE, 0.9f, 0.5f, cfg);
                play(level, c, SoundEvents.ANVIL_PLACE, 0.35f, 0.6f, cfg);
            }
        }
    }
}
