package com.soldatix.common;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.SnapshotArray;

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
    private int maxPointers = Integer.MAX_VALUE;

    public void addProcessor(InputProcessor processor, int priority) {
        int index = 0;
        while (index < priorities.size && priorities.get(index) <= priority) index++;
        processors.insert(index, processor);
        priorities.insert(index, priority);
    }

    /**
     * Does nothing for a processor that was not added.
     */
    public void removeProcessor(InputProcessor processor) {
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
        InputProcessor[] items = processors.begin();
        try {
            for (int i = 0, n = processors.size; i < n; i++)
                if (items[i].keyDown(keycode)) return true;
        } finally {
            processors.end();
        }
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        InputProcessor[] items = processors.begin();
        try {
            for (int i = 0, n = processors.size; i < n; i++)
                if (items[i].keyUp(keycode)) return true;
        } finally {
            processors.end();
        }
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        InputProcessor[] items = processors.begin();
        try {
            for (int i = 0, n = processors.size; i < n; i++)
                if (items[i].keyTyped(character)) return true;
        } finally {
            processors.end();
        }
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if (pointer >= maxPointers) return false;
        InputProcessor[] items = processors.begin();
        try {
            for (int i = 0, n = processors.size; i < n; i++)
                if (items[i].touchDown(screenX, screenY, pointer, button)) return true;
        } finally {
            processors.end();
        }
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (pointer >= maxPointers) return false;
        InputProcessor[] items = processors.begin();
        try {
            for (int i = 0, n = processors.size; i < n; i++)
                if (items[i].touchUp(screenX, screenY, pointer, button)) return true;
        } finally {
            processors.end();
        }
        return false;
    }

    @Override
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
        if (pointer >= maxPointers) return false;
        InputProcessor[] items = processors.begin();
        try {
            for (int i = 0, n = processors.size; i < n; i++)
                if (items[i].touchCancelled(screenX, screenY, pointer, button)) return true;
        } finally {
            processors.end();
        }
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if (pointer >= maxPointers) return false;
        InputProcessor[] items = processors.begin();
        try {
            for (int i = 0, n = processors.size; i < n; i++)
                if (items[i].touchDragged(screenX, screenY, pointer)) return true;
        } finally {
            processors.end();
        }
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        InputProcessor[] items = processors.begin();
        try {
            for (int i = 0, n = processors.size; i < n; i++)
                if (items[i].mouseMoved(screenX, screenY)) return true;
        } finally {
            processors.end();
        }
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        InputProcessor[] items = processors.begin();
        try {
            for (int i = 0, n = processors.size; i < n; i++)
                if (items[i].scrolled(amountX, amountY)) return true;
        } finally {
            processors.end();
        }
        return false;
    }
}
