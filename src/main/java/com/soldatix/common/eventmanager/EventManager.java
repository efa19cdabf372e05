package com.soldatix.common.eventmanager;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.SnapshotArray;

/**
 * Synchronous event bus. Handlers are called in registration order, on the dispatching thread, for
 * events whose exact class they registered. Handlers may add, remove and dispatch during a
 * dispatch; a handler removed meanwhile gets none of the rest of it. Handlers are held strongly
 * until removed.
 */
public class EventManager {
    /**
     * Keyed by exact class, so handlers of a supertype never see subclass events.
     */
    private final ObjectMap<Class<? extends EventInfo>, SnapshotArray<EventHandler>> handlers =
            new ObjectMap<>();

    /**
     * Registering a handler again for the same type does nothing.
     */
    @SafeVarargs
    public final void addHandler(EventHandler handler, Class<? extends EventInfo>... eventTypes) {
        for (Class<? extends EventInfo> type : eventTypes) {
            SnapshotArray<EventHandler> typeHandlers = handlers.get(type);
            if (typeHandlers == null) {
                typeHandlers = new SnapshotArray<>(EventHandler.class);
                handlers.put(type, typeHandlers);
            }
            // Identity check keeps each handler once per type.
            if (!typeHandlers.contains(handler, true)) {
                typeHandlers.add(handler);
            }
        }
    }

    /**
     * Removes the handler from every event type; does nothing for a handler that is not registered.
     */
    public void removeHandler(EventHandler handler) {
        // Emptied arrays stay in the map.
        for (SnapshotArray<EventHandler> typeHandlers : handlers.values()) {
            typeHandlers.removeValue(handler, true);
        }
    }

    public void dispatchEvent(EventInfo event) {
        SnapshotArray<EventHandler> typeHandlers = handlers.get(event.getClass());
        if (typeHandlers == null) return;

        // The snapshot fixes the list for this loop, so handlers added during it first get the
        // next dispatch.
        EventHandler[] items = typeHandlers.begin();
        try {
            for (int i = 0, n = typeHandlers.size; i < n; i++) {
                // Skips handlers removed by an earlier handler of this dispatch.
                if (typeHandlers.contains(items[i], true)) {
                    items[i].handle(event);
                }
            }
        } finally {
            // Releases the snapshot even when a handler throws.
            typeHandlers.end();
        }
    }
}
