package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Locale;

/** Plain stand-in for the game's API (not the real game): a named block state property over enum values. */
public final class Property<T extends Enum<T>> {
    private final String name;
    private final List<T> values;

    @SafeVarargs
    public Property(String name, T... values) {
        this.name = name;
        this.values = List.of(values);
    }

    public String getName() { return name; }

    /** The allowed values; the first is the default. */
    public List<T> getPossibleValues() { return values; }

    /** A value's lower-case name, as written in NBT and in a state's text form. */
    public String getName(T value) { return value.name().toLowerCase(Locale.ROOT); }

    /** The allowed value with that name, or null. */
    public T getValue(String name) {
        for (T v : values) {
            if (getName(v).equals(name)) {
                return v;
            }
        }
        return null;
    }
}
