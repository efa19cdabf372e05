/*
 * Exercises EventManager with two empty event types and handlers that log name:EventType into one
 * list, so each assertion compares the exact order of deliveries.
 */
package com.soldatix.common.eventmanager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

/** Routing, order and changes made while an event is being dispatched. */
public class EventManagerTest {
    static class Ping implements EventInfo { }
    static class Pong implements EventInfo { }

    private final EventManager events = new EventManager();
    private final List<String> seen = new ArrayList<>();

    private EventHandler handler(String name) {
        return e -> seen.add(name + ":" + e.getClass().getSimpleName());
    }

    @Test
    public void handlersGetTheEventsTheyRegisteredForInRegistrationOrderOnce() {
        EventHandler a = handler("a");
        EventHandler b = handler("b");
        events.addHandler(b, Ping.class);
        events.addHandler(a, Ping.class, Pong.class);
        // Registering b for Ping again adds no second delivery and keeps its place before a.
        events.addHandler(b, Ping.class);
        events.dispatchEvent(new Ping());
        events.dispatchEvent(new Pong());
        // An event type nobody registered for reaches no handler.
        events.dispatchEvent(new EventInfo() { });
        assertEquals(Arrays.asList("b:Ping", "a:Ping", "a:Pong"), seen);

        seen.clear();
        events.removeHandler(a);
        // Removing a handler that is already gone is harmless.
        events.removeHandler(a);
        events.dispatchEvent(new Ping());
        events.dispatchEvent(new Pong());
        assertEquals(Arrays.asList("b:Ping"), seen);
    }

    @Test
    public void handlersMayRemoveAddAndDispatchWhileAnEventIsDispatched() {
        EventHandler late = handler("late");
        EventHandler removed = handler("removed");
        events.addHandler(e -> {
            seen.add("first:" + e.getClass().getSimpleName());
            if (e instanceof Ping) {
                events.removeHandler(removed);
                events.addHandler(late, Ping.class);
                // The nested Pong dispatch runs before the outer Ping dispatch moves on to any
                // later handler.
                events.dispatchEvent(new Pong());
            }
        }, Ping.class, Pong.class);
        events.addHandler(removed, Ping.class, Pong.class);

        events.dispatchEvent(new Ping());
        // removed gets neither event, and late, added mid-dispatch, does not get the Ping already
        // in progress.
        assertEquals(Arrays.asList("first:Ping", "first:Pong"), seen);
        seen.clear();
        events.dispatchEvent(new Ping());
        // Once registered, late receives the next Ping.
        assertTrue(seen.contains("late:Ping"));
    }
}
