/*
 * Clips a group's children to a mask drawable by compositing offscreen. Children are rendered into
 * one frame buffer and the mask into another. A shader then draws a single quad whose alpha is the
 * child alpha times the mask alpha, or times its inverse when excluding. Both buffers and the
 * shader are created when the group gets a stage and are disposed when it loses it. The buffers
 * are rebuilt on resize at the screen's pixel density. draw relies on super.draw reaching the
 * overridden drawChildren, which redirects child drawing into the children buffer.
 */
package com.soldatix.common.scene2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.SnapshotArray;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.soldatix.common.FboWrapper;

public class MaskedGroup extends WidgetGroup {
    /**
     * Shared scratch camera that only supplies the projection for the buffers, so it holds no
     * per-instance state.
     */
    private static final OrthographicCamera TMP_CAM = new OrthographicCamera();

    private final FboWrapper fboMask = new FboWrapper();
    private final FboWrapper fboChildren = new FboWrapper();

    /**
     * Records that buffers and shader were created, so removal from a stage only disposes what
     * exists.
     */
    private boolean hadStage;
    /**
     * Screen pixels per world unit, used to size the buffers so masked content keeps full screen
     * resolution.
     */
    private float ppuX, ppuY;
    private ShaderProgram maskShader;
    private boolean excludingMask = false;
    private Drawable mask;

    public MaskedGroup() {
        // super is used because the override throws. With transform off, Group.draw applies no
        // matrix, and drawChildrenActors draws children at local coordinates. Those coordinates
        // match the buffer camera spanning 0..width by 0..height.
        super.setTransform(false);
    }

    public MaskedGroup(Texture texture) {
        this(new TextureRegionDrawable(new TextureRegion(texture)));
    }

    public MaskedGroup(TextureRegion textureRegion) {
        this(new TextureRegionDrawable(textureRegion));
    }

    public MaskedGroup(NinePatch patch) {
        this(new NinePatchDrawable(patch));
    }

    public MaskedGroup(Drawable mask) {
        this();
        this.mask = mask;
    }

    public boolean isExcluding() {
        return excludingMask;
    }

    /** Whether the mask should be an opaque pixels or transparent. */
    public void setExcluding(boolean excluding) {
        excludingMask = excluding;
    }

    public Drawable getMask() {
        return mask;
    }

    /** Defines a mask, which is used for sub-elements masking.
     * Only opaque areas will render sub-elements. */
    public void setMask(Drawable mask) {
        this.mask = mask;
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        if (stage != null) {
            hadStage = true;
            reinitializeFBOs();
            maskShader = createShader();
        }
        // Releases the GL resources when the group is removed. A null stage that never had one
        // skips this.
        if (stage == null && hadStage) {
            hadStage = false;
            fboMask.dispose();
            fboChildren.dispose();
            maskShader.dispose();
        }
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // Buffers must match the new size, but they can only be sized once a viewport is
        // reachable.
        if (getStage() != null) reinitializeFBOs();
    }

    /** Transform property cannot be disabled for that widget. */
    @Override
    @Deprecated
    public void setTransform(boolean transform) {
        throw new UnsupportedOperationException("Transform cannot be disabled for that Widget");
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        boolean blendingEnabled = batch.isBlendingEnabled();
        // The composite quad needs blending so the transparent areas outside the mask show what
        // lies beneath. The caller's setting is restored at the end.
        if (!blendingEnabled) {
            batch.enableBlending();
        }

        super.draw(batch, parentAlpha); // This call is a bit tricky. It is needed to adjust the actors in accordance with the layout. But we don't want to draw the children to the main Batch!!!

        if (this.mask != null) {
            // Save mask drawable to a FrameBuffer
            fboMask.begin(batch);
            Gdx.gl20.glClearColor(0f, 0f, 0f, 0f);
            Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
            // The mask is drawn at the buffer origin in white, so only its own alpha, not the
            // group tint, decides coverage.
            batch.setColor(Color.WHITE); // Present mask always with 100% opacity
            mask.draw(batch, 0f, 0f, getWidth(), getHeight());
            fboMask.end(batch);
        }

        Color color = getColor();

        // The group tint and alpha are applied once, to the composite quad.
        parentAlpha *= color.a;
        batch.setColor(color.r, color.g, color.b, parentAlpha);

        if (this.mask != null) {
            batch.setShader(maskShader);

            // Set after setShader, which makes this program current while the batch draws. Unit 0
            // holds the mask and unit 1 the children.
            maskShader.setUniformi("u_excluding", excludingMask ? 1 : 0);
            maskShader.setUniformi("u_mask", 0);
            maskShader.setUniformi("u_texture", 1);

            fboChildren.getFbo().getColorBufferTexture().bind(1);
            fboMask.getFbo().getColorBufferTexture().bind(0); // Texture unit 0 is used by the SpriteBatch. It will be set active at the end of flush() method.

            // Draw fbo texture.
            batch.draw(fboMask.getFbo().getColorBufferTexture(), getX(), getY(),
                    getWidth(), getHeight(),
                    0, 0, 1, 1);

            // Flushes the masked quad and restores the batch's default shader.
            batch.setShader(null);
        }
        else {
            // Without a mask, the children buffer is drawn as is, still tinted by the group color.
            batch.draw(fboChildren.getFbo().getColorBufferTexture(), getX(), getY(),
                    getWidth(), getHeight(),
                    0, 0, 1, 1);
        }

        if (!blendingEnabled) {
            batch.disableBlending();
        }
    }

    @Override
    protected void drawChildren(Batch batch, float parentAlpha) {
        fboChildren.begin(batch);
        // Clearing to transparent stops last frame's pixels from persisting and leaves uncovered
        // areas empty.
        Gdx.gl20.glClearColor(0f, 0f, 0f, 0f);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Children draw at full alpha because the group alpha is applied on the composite. For
        // example, a group alpha of 0.5 gives 0.5, not 0.25.
        drawChildrenActors(batch, 1f);
        fboChildren.end(batch);
    }

    private void drawChildrenActors(Batch batch, float parentAlpha) {
        SnapshotArray<Actor> children = getChildren();
        // begin/end iterate a snapshot, so children may be added or removed while drawing.
        Actor[] actors = children.begin();
        for (int i = 0; i < children.size; i++) {
            Actor actor =  actors[i];
            if (!actor.isVisible()) continue;
            actor.draw(batch, parentAlpha);
        }
        children.end();
    }

    private void reinitializeFBOs() {
        // A zero size would give empty buffers, so allocation waits until sizeChanged reports a
        // real size.
        if (getWidth() == 0f || getHeight() == 0f) {
            return;
        }
        Viewport viewport = getStage().getViewport();
        // For example, a 1920-pixel screen over a 960-unit world gives ppuX 2, so a 100x50 group
        // gets a 200x100 buffer.
        ppuX = viewport.getScreenWidth() / viewport.getWorldWidth();
        ppuY = viewport.getScreenHeight() / viewport.getWorldHeight();
        final int width = (int)(getWidth() * ppuX);
        final int height = (int)(getHeight() * ppuY);

        fboMask.initialize(Pixmap.Format.RGBA8888, width, height);
        fboMask.getFbo().getColorBufferTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        fboChildren.initialize(Pixmap.Format.RGBA8888, width, height);
        fboChildren.getFbo().getColorBufferTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // The camera spans the group in world units, so drawing in group-local coordinates fills
        // the pixel-sized buffer.
        TMP_CAM.setToOrtho(false, getWidth(), getHeight());
        fboMask.setProjectionMatrix(TMP_CAM.combined);
        fboChildren.setProjectionMatrix(TMP_CAM.combined);
    }

    private static ShaderProgram createShader() {
        String vertexShader = "attribute vec4 a_position;\n" //
                + "attribute vec4 a_color;\n" //
                + "attribute vec2 a_texCoord0;\n" //
                + "uniform mat4 u_projTrans;\n" //
                + "varying vec4 v_color;\n" //
                + "varying vec2 v_texCoords;\n" //
                + "\n" //
                + "void main() {\n" //
                + "   v_color = a_color;\n" //
                + "   v_color.a = v_color.a * (255.0/254.0);\n" //
                + "   v_texCoords = a_texCoord0;\n" //
                + "   gl_Position =  u_projTrans * a_position;\n" //
                + "}";

        // Output alpha is child alpha times mask alpha times tint. With child alpha 1 and mask
        // alpha 0.25 it is 0.25, or 0.75 when excluding.
        String fragmentShader = "#ifdef GL_ES\n" +
                "#define LOWP lowp\n" +
                "precision mediump float;\n" +
                "#else\n" +
                "#define LOWP \n" +
                "#endif\n" +
                "varying LOWP vec4 v_color;\n" +
                "varying vec2 v_texCoords;\n" +
                "uniform int u_excluding;\n" +
                "uniform sampler2D u_texture;\n" +
                "uniform sampler2D u_mask;\n" +
                "\n" +
                "void main() {\n" +
                "  vec4 tex_col = texture2D(u_texture, v_texCoords);\n" +
                "  float mask_alpha = texture2D(u_mask, v_texCoords).a;\n" +
                "  if (u_excluding == 1) {" +
                "    mask_alpha = 1.0 - mask_alpha;" +
                "  }" +
                "  gl_FragColor = v_color * vec4(tex_col.rgb, tex_col.a * mask_alpha);\n" +
                "}";

        return new ShaderProgram(vertexShader, fragmentShader);
    }

}
