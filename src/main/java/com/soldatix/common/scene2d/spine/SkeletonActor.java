/*
 * Scene2d actor that draws a Spine skeleton with its own AnimationState, scales it to the actor's
 * size by a Scaling mode, and sends touches to handlers registered for bounding-box attachments.
 * skelWidth and skelHeight come from a bounding box, either found automatically in a slot and
 * attachment both named general_bb or set with setSizeFromBB, and every size change recomputes
 * skelScale from them. act only advances animation time; draw places the skeleton at the actor's
 * position, applies the animation, sets root scale, updates the world transform and renders. The
 * input listener picks the first enabled registered box under a press, remembers it per pointer,
 * and forwards enter, exit and release to its handler.
 */
package com.soldatix.common.scene2d.spine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonMeshRenderer;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.Attachment;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;

public class SkeletonActor extends Actor {

    public static final String DEFAULT_GENERAL_BB = "general_bb";

    /**
     * Static scratch objects shared by all instances, so a draw call allocates nothing.
     */
    private static final Color TMP_COLOR = new Color();
    private static final Vector2 TMP_VEC2 = new Vector2();

    private final Skeleton skeleton;
    private final SkeletonRenderer skeletonRenderer;
    private final AnimationState animationState;

    /**
     * NONE leaves skelScale as it is, which is 1 unless another mode changed it.
     */
    private Scaling scaling = Scaling.NONE;
    private float skelWidth = 0f;
    private float skelHeight = 0f;
    private float skelScale = 1f;
    private boolean usePolygonSpriteBatch = false;
    private boolean flipX;

    private final Array<BBAttachNode> bbAttachNodes;

    /**
     * mix is the default crossfade time between animations on a track.
     */
    public SkeletonActor(SkeletonData skeletonData, float mix) {
        if (skeletonData == null) throw new NullPointerException("skeletonData cannot be null");
        bbAttachNodes = new Array<>();
        skeleton = new Skeleton(skeletonData);

        skeletonRenderer = new SkeletonMeshRenderer();
        AnimationStateData stateData = new AnimationStateData(skeletonData);
        stateData.setDefaultMix(mix);
        animationState = new AnimationState(stateData);

        // Must be touchable, or the listener added next never receives events.
        setTouchable(Touchable.enabled);
        addListener(new BBAttachInputListener());

        trySizeByGeneralBB();
    }

    public SkeletonActor(SkeletonData skeletonData) {
        this(skeletonData, 0);
    }

    /**
     * Takes effect only at the next size change, since nothing recomputes the scale here.
     */
    public void setScaling(Scaling scaling) {
        this.scaling = scaling;
    }

    public void setUsePolygonSpriteBatch(boolean usePolygonSpriteBatch) {
        this.usePolygonSpriteBatch = usePolygonSpriteBatch;
    }

    private void trySizeByGeneralBB() {
        Slot bbSlot = skeleton.findSlot(DEFAULT_GENERAL_BB);
        if (bbSlot == null) return;

        Attachment bbAttachment = bbSlot.getAttachment();
        if (bbAttachment == null) return;

        // The slot must also be showing the attachment of that name; any other attachment in it is
        // ignored.
        if (!bbAttachment.getName().equals(DEFAULT_GENERAL_BB)) return;

        setSizeFromBB(new BBAttachArea(bbSlot, (BoundingBoxAttachment) bbAttachment));
    }

    public AnimationState getAnimState() {
        return animationState;
    }

    public Skeleton getSkeleton() {
        return skeleton;
    }

    @Override
    public void setScaleX(float scaleX) {
        // draw replaces the root bone's scale every frame, so this value on the bone lasts only
        // until then.
        super.setScaleX(scaleX);
        skeleton.getRootBone().setScaleX(scaleX);
    }

    @Override
    public void setScaleY(float scaleY) {
        super.setScaleY(scaleY);
        skeleton.getRootBone().setScaleY(scaleY);
    }

    @Override
    public void setScale(float scaleXY) {
        super.setScale(scaleXY);
        skeleton.getRootBone().setScale(scaleXY);
    }

    @Override
    public void setScale(float scaleX, float scaleY) {
        super.setScale(scaleX, scaleY);
        skeleton.getRootBone().setScale(scaleX, scaleY);
    }

    public boolean isFlipX() {
        return flipX;
    }

    public void setFlipX(boolean flipX) {
        this.flipX = flipX;
        getSkeleton().setFlipX(flipX);
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        recomputeSkeletonScale();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        animationState.update(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        float originalX = getX();
        float originalY = getY();

        // When flipped, the skeleton is placed skelWidth to the right of the actor's x, to make up
        // for mirroring about the skeleton's origin.
        float x = flipX
                ? originalX + skelWidth
                : originalX;
        skeleton.setPosition(x, originalY);
        skeleton.getRootBone().setRotation(getRotation());

        // The animation is applied before the world transform update so the rendered pose includes
        // it.
        animationState.apply(skeleton);
        // Root scale is skelScale times scaleX on both axes; for example skelScale 2 and scaleX
        // 0.5 draw at 1, and the actor's scaleY is not used.
        float finalScale = skelScale * getScaleX();
        skeleton.getRootBone().setScale(finalScale);
        skeleton.updateWorldTransform();

        // Set skeleton rendering color = actor color * parent alpha.
        Color color = TMP_COLOR.set(getColor());
        color.a *= parentAlpha;

        skeleton.getColor().set(color);
        // The cast throws ClassCastException if the flag is set but the batch is not a
        // PolygonSpriteBatch.
        if (usePolygonSpriteBatch) {
            skeletonRenderer.draw((PolygonSpriteBatch)batch, skeleton);
        } else {
            skeletonRenderer.draw(batch, skeleton);
        }

        // The renderer may leave another blend function set, such as for additive slots; restoring
        // standard alpha blending keeps later actors in the batch drawing normally.
        if (batch.getBlendSrcFunc() != GL20.GL_SRC_ALPHA || batch.getBlendDstFunc() != GL20.GL_ONE_MINUS_SRC_ALPHA) {
            batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        }
    }

    @Override
    protected void drawDebugBounds(ShapeRenderer shapes) {
        super.drawDebugBounds(shapes);
        // Blue outlines the scaled skeleton size at the actor's position; red outlines each
        // registered box in skeleton world coordinates.
        if (!getDebug()) return;
        shapes.set(ShapeRenderer.ShapeType.Line);
        shapes.setColor(Color.BLUE);
        shapes.rect(getX(), getY(),
                skelWidth * skelScale, skelHeight * skelScale);

        shapes.setColor(Color.RED);
        for (BBAttachNode bbAttachNode : bbAttachNodes) {
            BBAttachArea.BoundingBox bb = bbAttachNode.bbAttachArea.getBB();
            shapes.rect(bb.getX0(), bb.getY0(), bb.getWidth(), bb.getHeight());
        }
    }

    /**
     * For a 100x50 skeleton in a 200x200 actor, FIT_X gives 2, FIT_Y gives 4, FIT takes the
     * smaller 2 so the skeleton fits inside, and FILL takes 4 so it covers the actor. A zero
     * skeleton dimension leaves the previous scale unchanged.
     */
    private void recomputeSkeletonScale() {
        switch (scaling) {
            case FIT_X: {
                if (skelWidth > 0) {
                    skelScale = getWidth() / skelWidth;
                }
                break;
            }

            case FIT_Y: {
                if (skelHeight > 0) {
                    skelScale = getHeight() / skelHeight;
                }
                break;
            }

            case FIT: {
                if (skelHeight > 0 && skelWidth > 0) {
                    float skelScaleX = getWidth() / skelWidth;
                    float skelScaleY = getHeight() / skelHeight;
                    skelScale = Math.min(skelScaleX, skelScaleY);
                }
                break;
            }

            case FILL: {
                if (skelHeight > 0 && skelWidth > 0) {
                    float skelScaleX = getWidth() / skelWidth;
                    float skelScaleY = getHeight() / skelHeight;
                    skelScale = Math.max(skelScaleX, skelScaleY);
                }
                break;
            }
        }
    }

    /**
     * Names are resolved at once and a missing one throws IllegalArgumentException; registration
     * order is priority, since touchDown takes the first enabled box containing the point.
     */
    public void registerBBAttach(String attachName, String slotName, String boneName, BBAttachHandler handler) {
        bbAttachNodes.add(new BBAttachNode(attachName, slotName, boneName, handler));
    }

    public void setSizeFromBB(String attachName, String slotName, String boneName) {
        setSizeFromBB(new BBAttachArea(attachName, slotName, boneName, skeleton));
    }

    /**
     * The world transform is updated first so the box reflects the current pose. setSize then
     * triggers sizeChanged and a scale recompute, and the centered origin makes actor rotation and
     * scaling pivot on the middle.
     */
    public void setSizeFromBB(BBAttachArea area) {
        skeleton.updateWorldTransform();
        BBAttachArea.BoundingBox bb = area.getBB();
        skelWidth = bb.getWidth();
        skelHeight = bb.getHeight();
        setSize(bb.getWidth(), bb.getHeight());
        setOrigin(Align.center);
    }

    // --------------------------
    // Bounding boxes attachments
    // --------------------------

    private class BBAttachNode {
        final BBAttachArea bbAttachArea;
        final BBAttachHandler handler;

        /**
         * True while the pressing pointer is inside the box, so enter and exit fire only when that
         * changes.
         */
        boolean focused;

        BBAttachNode(String attach, String slot, String bone, BBAttachHandler handler) {
            bbAttachArea = new BBAttachArea(attach, slot, bone, skeleton);
            this.handler = handler;
        }
    }

    private class BBAttachInputListener extends InputListener {
        /** The node each pointer pressed, so every finger is followed to its own release. */
        private final IntMap<BBAttachNode> nodes = new IntMap<>();

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            for (BBAttachNode bbAttachNode : bbAttachNodes) {
                if (!bbAttachNode.handler.isEnabled()) continue;

                BBAttachArea bbAttachArea = bbAttachNode.bbAttachArea;
                if (bbAttachArea.contains(x, y)) {
                    nodes.put(pointer, bbAttachNode);
                    bbAttachNode.focused = true;
                    bbAttachNode.handler.onTouchDown(x, y);
                    // Returning true claims the pointer, so its drag and up events come to this
                    // listener.
                    return true;
                }
            }
            // Returning false here means no drag or up events follow, so the methods below always
            // find a node for their pointer.
            return super.touchDown(event, x, y, pointer, button);
        }

        @Override
        public void touchDragged(InputEvent event, float x, float y, int pointer) {
            BBAttachNode node = nodes.get(pointer);
            boolean bbContains = node.bbAttachArea.contains(x, y);
            if (node.focused != bbContains) {
                node.focused = bbContains;
                if (bbContains) {
                    node.handler.onEnter(x, y);
                } else {
                    node.handler.onExit(x, y);
                }
            }
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            // Focus on release means the point still hits this actor anywhere, not that it is
            // still inside the box.
            boolean focused = isOver(event.getListenerActor(), x, y);
            // Removing the entry frees the pointer id for its next press.
            BBAttachNode node = nodes.remove(pointer);
            node.handler.onTouchUp(x, y, focused);
            node.focused = false;
        }

        public boolean isOver(Actor actor, float x, float y) {
            // Asks only for touchable actors; any hit, this actor or a child, counts as over.
            Actor hit = actor.hit(x, y, true);
            if (hit == null) return false;
            return true;
        }
    }

    // --------------------------
    // Enums
    // --------------------------

    public enum Scaling {
        /**
         * NONE keeps the current scale, FIT_X matches width, FIT_Y matches height, FIT keeps the
         * whole skeleton inside, FILL covers the actor.
         */
        NONE, FIT_X, FIT_Y, FIT, FILL
    }
}
