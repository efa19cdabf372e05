/*
 * Shared lifecycle for a toy's movement logic. A behavior stays INACTIVE until the first resize
 * with a positive battle area, then becomes ACTIVE and runs init. It turns CAUGHT when a touch
 * lands inside it. Subclasses supply isCaught, init and the onResize(boolean) hook, and may
 * override updateInternal, onTouch and onCatchInternal; update and touch handling reach them only
 * while ACTIVE. The size fields keep the current and previous battle area so subclasses can
 * rescale positions, and a catch clears the toy's actions, removes the toy and notifies the owner.
 */
package com.soldatix.petool.gamescreen.behavior;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.utils.Array;
import com.soldatix.petool.common.toys.BaseToy;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.gamescreen.GameContext;
import com.soldatix.petool.gamescreen.behavior.impl.RepeatDelayAction;
import com.soldatix.petool.gamescreen.controller.ToyOwner;

public abstract class BaseBehavior implements ToyBehavior {

    private final ToyOwner owner;
    private final ToyType type;
    protected final BaseToy toy;

    protected BehaviorState state;

    /**
     * Previous battle area size, -1 until the first resize completes. onResize updates it only
     * after the subclass hook runs, so the hook sees the old and new sizes together.
     */
    protected float oldBgWidth = -1;
    protected float oldBgHeight = -1;
    protected float bgWidth;
    protected float bgHeight;

    public BaseBehavior(BaseToy toy, ToyOwner owner, ToyType type) {
        this.toy = toy;
        this.owner = owner;
        this.type = type;
        state = BehaviorState.INACTIVE;
    }

    @Override
    public void onResize(float bgWidth, float bgHeight) {
        if (state == BehaviorState.CAUGHT) {
            return;
        }

        // Zero or negative sizes are ignored, so activation waits for a real size.
        if (bgWidth <= 0 || bgHeight <= 0) {
            return;
        }

        this.bgWidth = bgWidth;
        this.bgHeight = bgHeight;

        boolean firstResize = state == BehaviorState.INACTIVE;
        // On the first resize the hook runs before init, so size-dependent setup in the hook is
        // already done when init runs.
        onResize(firstResize);

        if (firstResize) {
            state = BehaviorState.ACTIVE;
            init();
        }

        oldBgWidth = bgWidth;
        oldBgHeight = bgHeight;
    }

    @Override
    public void update(float delta) {
        if (state != BehaviorState.ACTIVE) {
            return;
        }
        // A zero delta skips the subclass update.
        if (MathUtils.isEqual(delta, 0)) {
            return;
        }
        updateInternal(delta);
    }

    /**
     * Shared vector; each getPos call overwrites the previous result.
     */
    private final Vector2 posTmp = new Vector2();
    @Override
    public Vector2 getPos() {
        posTmp.set(toy.getX(), toy.getY());
        return posTmp;
    }

    @Override
    public boolean onTouchDown(float x, float y) {
        if (state != BehaviorState.ACTIVE) {
            return false;
        }
        boolean caught = isCaught(x, y);

        if (caught) {
            onCatch();
            return true;
        }
        // Returns true only when the touch caught the toy; any other touch goes to onTouch and
        // returns false.
        onTouch(x, y);
        return false;
    }

    protected abstract boolean isCaught(float x, float y);
    protected abstract void init();
    protected abstract void onResize(boolean firstResize);

    protected void onTouch(float x, float y) {}

    protected void updateInternal(float delta) {}

    /**
     * Places the toy just outside a random edge, offset by size: half the time above or below at a
     * random x, otherwise left or right at a random y. For example, bgWidth 800 and size 50 put x
     * at -50 or 850.
     */
    protected void setInitialPos(float size) {
        float x, y;
        if (MathUtils.randomBoolean()) {
            x = MathUtils.random(bgWidth);
            y = MathUtils.randomBoolean() ? -size : bgHeight + size;
        } else {
            y = MathUtils.random(bgHeight);
            x = MathUtils.randomBoolean() ? -size : bgWidth + size;
        }
        toy.setPosition(x, y);
    }

    /**
     * True while the toy is still outside the battle area, as it is right after setInitialPos.
     */
    protected boolean isInitialMovement() {
        return toy.getX() < 0 || toy.getX() > bgWidth ||
                toy.getY() < 0 || toy.getY() > bgHeight;
    }

    /**
     * Rectangle centered on the origin, with half-extent boundsH/2 along x and boundsW/2 along y.
     */
    protected void configureRectShape(Polygon shape, float boundsW, float boundsH) {
        shape.setOrigin(0, 0);
        float[] vertices = new float[]{
                -boundsH / 2, -boundsW / 2,
                boundsH / 2, -boundsW / 2,
                boundsH / 2, boundsW / 2,
                -boundsH / 2, boundsW / 2
        };
        shape.setVertices(vertices);
    }

    /**
     * Moves and rotates the polygon to the toy's current position and rotation before the hit
     * test, so one shape serves every call.
     */
    protected boolean checkPointInShape(Polygon shape, float touchX, float touchY) {
        shape.setPosition(toy.getX(), toy.getY());
        shape.setRotation(toy.getRotation());
        return shape.contains(touchX, touchY);
    }

    /**
     * Scales the position by the ratio of new size to old size; for example, x 400 becomes 500
     * when the width goes from 800 to 1000. It is skipped on the first resize, while the old sizes
     * are still -1.
     */
    protected void correctPosOnResize() {
        if (oldBgWidth <= 0 || oldBgHeight <= 0) {
            return;
        }
        toy.setPosition(
                bgWidth * toy.getX() / oldBgWidth,
                bgHeight * toy.getY() / oldBgHeight);
    }

    /**
     * Plays a random sound from sounds, wrapped in RepeatDelayAction with min and max and repeated
     * forever. The loop ends when onCatch clears the toy's actions.
     */
    protected void initSoundAction(final GameContext ctx,
                                   float min, float max,
                                   final float vol,
                                   final Array<String> sounds) {
        toy.addAction(
                Actions.repeat(RepeatAction.FOREVER,
                        new RepeatDelayAction(min, max, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                playSound(ctx, sounds, vol);
                            }
                        })
                )
        ));
    }

    public void playSound(GameContext ctx, Array<String> sounds, float vol) {
        String soundName = sounds.random();
        ctx.getSounds().playSound(soundName, vol, toy.getX(), toy.getY());
    }

    protected void onCatchInternal() {

    }

    @Override
    public final void onCatch() {
        onCatchInternal();
        state = BehaviorState.CAUGHT;
        toy.clearActions();
        toy.animateDeath();
        onRemove();
    }

    private void onRemove() {
        toy.remove();
        owner.onRemove(this);
    }

    @Override
    public ToyType getType() {
        return type;
    }

    @Override
    public void dispose() {

    }

    /**
     * Same proportional scaling as correctPosOnResize but with no guard, so it only gives a
     * meaningful result once oldBgWidth and oldBgHeight hold a positive earlier size.
     */
    protected void resizeVector(Vector2 vector) {
        vector.set(bgWidth * vector.x / oldBgWidth,
                bgHeight * vector.y / oldBgHeight);
    }
}
