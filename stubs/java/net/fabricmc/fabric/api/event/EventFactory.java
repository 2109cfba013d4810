package net.fabricmc.fabric.api.event;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** Plain stand-in for the Fabric loader/API (not the real Fabric): builds events. */
public final class EventFactory {
    /** The invoker is rebuilt from the listener array on each registration. */
    public static <T> Event<T> createArrayBacked(Class<T> type, Function<T[], T> invokerFactory) {
        return new Event<>() {
            private final List<T> listeners = new ArrayList<>();
            private T invoker = invokerFactory.apply(array());

            @SuppressWarnings("unchecked")
            private T[] array() {
                return listeners.toArray((T[]) Array.newInstance(type, 0));
            }

            @Override
            public void register(T listener) {
                listeners.add(listener);
                invoker = invokerFactory.apply(array());
            }

            @Override
            public T invoker() {
                return invoker;
            }
        };
    }
}
