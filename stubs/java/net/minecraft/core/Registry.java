package net.minecraft.core;

import java.util.Map;

import net.minecraft.resources.Identifier;

/** Plain stand-in for the game's API (not the real game): values by id, with a default for unknown ids. */
public class Registry<T> implements HolderGetter<T> {
    private final Map<Identifier, T> byId;
    private final T defaultValue;

    public Registry(Map<Identifier, T> byId, T defaultValue) {
        this.byId = byId;
        this.defaultValue = defaultValue;
    }

    @Override
    public T getValue(Identifier id) { return byId.getOrDefault(id, defaultValue); }

    /** The id of a registered value, or null. */
    public Identifier getKey(T value) {
        for (Map.Entry<Identifier, T> e : byId.entrySet()) {
            if (e.getValue() == value) {
                return e.getKey();
            }
        }
        return null;
    }
}
