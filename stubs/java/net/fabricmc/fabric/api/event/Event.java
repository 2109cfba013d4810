package net.fabricmc.fabric.api.event;

/** Plain stand-in for the Fabric loader/API (not the real Fabric): listeners and their invoker. */
public interface Event<T> {
    void register(T listener);

    /** Calls every listener registered so far. */
    T invoker();
}
