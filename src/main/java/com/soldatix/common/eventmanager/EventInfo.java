package com.soldatix.common.eventmanager;

/**
 * Marker for anything EventManager can dispatch. Handlers are routed by the event's exact class.
 */
public interface EventInfo {
}
