package com.soldatix.common;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.SnapshotArray;

import java.util.function.Predicate;

/**
 * Passes each input event to its processors, lowest priority value first (equal priorities in the
 * order they were added), until one returns true. Each event goes to a snapshot of the processors,
 * so they may be added and removed while an event is delivered.
 */
public class PrioritizedInputMultiplexer implements InputProcessor {
    private final SnapshotArray<InputProcessor> processors =
            new SnapshotArray<>(InputProcessor.class);
    /** Priority of the processor at the same index. */
    private final IntArray priorities = new IntArray();
    /**
     * Integer.MAX_VALUE keeps every pointer until setMaxPointers is called.
     */
    private int maxPointers = Integer.MAX_VALUE;

    public void addProcessor(InputProcessor processor, int priority) {
        int index = 0;
        while (index < priorities.size && priorities.get(index) <= priority) index++;
        // Both arrays change at the same index, so each priority stays beside its processor.
        processors.insert(index, processor);
        priorities.insert(index, priority);
    }

    /**
     * Does nothing for a processor that was not added.
     */
    public void removeProcessor(InputProcessor processor) {
        // Identity match; a processor added twice loses only its first entry, the one with the
        // lowest value.
        int index = processors.indexOf(processor, true);
        if (index == -1) return;
        processors.removeIndex(index);
        priorities.removeIndex(index);
    }

    /**
     * Touch events with a pointer index of maxPointers or more are dropped.
     */
    public void setMaxPointers(int maxPointers) {
        this.maxPointers = maxPointers;
    }

    @Override
    public boolean keyDown(int keycode) {
        return deliver(p -> p.keyDown(keycode));
    }

    @Override
    public boolean keyUp(int keycode) {
        return deliver(p -> p.keyUp(keycode));
    }

    @Override
    public boolean keyTyped(char character) {
        return deliver(p -> p.keyTyped(character));
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // A dropped pointer counts as unhandled and reaches no processor.
        return pointer < maxPointers && deliver(p -> p.touchDown(screenX, screenY, pointer, button));
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return pointer < maxPointers && deliver(p -> p.touchUp(screenX, screenY, pointer, button));
    }

    @Override
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
        return pointer < maxPointers && deliver(p -> p.touchCancelled(screenX, screenY, pointer, button));
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return pointer < maxPointers && deliver(p -> p.touchDragged(screenX, screenY, pointer));
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return deliver(p -> p.mouseMoved(screenX, screenY));
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return deliver(p -> p.scrolled(amountX, amountY));
    }

    /**
     * Gives the event to each processor in order until one handles it.
     */
    private boolean deliver(Predicate<InputProcessor> event) {
        InputProcessor[] items = processors.begin();
        try {
            // n is the snapshot's length, read before any processor can add or remove one.
            for (int i = 0, n = processors.size; i < n; i++)
                if (event.test(items[i])) return true;
        } finally {
            // Runs even when a processor throws, so the snapshot is released.
            processors.end();
        }
        return false;
    }
}
