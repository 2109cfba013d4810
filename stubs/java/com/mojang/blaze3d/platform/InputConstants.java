package com.mojang.blaze3d.platform;

/** Plain stand-in for the game's client API (not the real game): key codes. */
public final class InputConstants {
    /** No key. */
    public static final Key UNKNOWN = new Key(-1);

    public static final class Key {
        private final int value;

        private Key(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
