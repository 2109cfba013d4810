package net.minecraft.world.level.storage;

/** Plain stand-in for the game's API (not the real game): a path inside the world folder. */
public record LevelResource(String path) {
    /** The world folder itself. */
    public static final LevelResource ROOT = new LevelResource(".");
}
