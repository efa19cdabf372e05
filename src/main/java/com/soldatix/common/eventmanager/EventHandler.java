package com.soldatix.common.eventmanager;

/**
 * Receives the events of the types it was registered for, synchronously inside the dispatch.
 */
public interface EventHandler {
    /**
     * A throw here leaves dispatchEvent and skips the remaining handlers.
     */
    void handle(EventInfo info);
}
