package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.KeyMapping;

/** Plain stand-in for the Fabric loader/API (not the real Fabric): registered key mappings. */
public final class KeyBindingHelper {
    /** Host-side: the registered mappings by translation key. */
    public static final Map<String, KeyMapping> KEYS = new LinkedHashMap<>();

    public static KeyMapping registerKeyBinding(KeyMapping key) {
        KEYS.put(key.getName(), key);
        return key;
    }
}
