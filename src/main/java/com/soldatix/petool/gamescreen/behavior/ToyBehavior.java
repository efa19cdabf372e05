/*
 * Contract for a toy's behavior: per-frame update, touch and catch handling, type, position,
 * resizing and disposal.
 */
package com.soldatix.petool.gamescreen.behavior;

import com.badlogic.gdx.math.Vector2;
import com.soldatix.petool.common.toys.ToyType;

public interface ToyBehavior {
    void update(float dt);

    boolean onTouchDown(float x, float y);
    void onCatch();

    ToyType getType();

    Vector2 getPos();

    void onResize(float width, float height);

    void dispose();
}
