package com.soldatix.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.BufferUtils;

import java.nio.IntBuffer;

/**
 * Offscreen buffer that a batch can draw into between begin() and end(). Wrappers may be nested:
 * end() binds the buffer that was bound before begin() again and restores its exact viewport and
 * the batch's projection and transform. The projection is a pixel ortho of the buffer unless set
 * otherwise; the transform is identity while drawing into the buffer.
 */
public class FboWrapper {
    /** Wrappers between begin() and end(), innermost last. */
    private static final Array<FboWrapper> bound = new Array<>();
    /**
     * Only the first four values (x, y, width, height) are read, and begin() copies them out at
     * once, so all wrappers can share it.
     */
    private static final IntBuffer viewportTmp = BufferUtils.newIntBuffer(16);
    private static final Matrix4 IDENTITY = new Matrix4();

    private final Matrix4 projection = new Matrix4();
    private final Matrix4 savedProjection = new Matrix4();
    private final Matrix4 savedTransform = new Matrix4();
    private final int[] savedViewport = new int[4];
    private FrameBuffer fbo;

    /**
     * Creates the buffer, disposing the previous one, and resets the projection to its pixels.
     */
    public void initialize(Pixmap.Format format, int width, int height) {
        dispose();
        fbo = new FrameBuffer(format, width, height, false);
        // Replaces any projection set earlier with setProjectionMatrix.
        projection.setToOrtho2D(0, 0, width, height);
    }

    public FrameBuffer getFbo() {
        return fbo;
    }

    /**
     * Projection the batch uses while drawing into this buffer; call after initialize().
     */
    public void setProjectionMatrix(Matrix4 matrix) {
        projection.set(matrix);
    }

    /**
     * The batch may be drawing or idle; what it drew so far goes to the previous target.
     */
    public void begin(Batch batch) {
        // Flushes so sprites drawn so far reach the previous target before this buffer is bound.
        if (batch.isDrawing()) batch.flush();

        Gdx.gl.glGetIntegerv(GL20.GL_VIEWPORT, viewportTmp);
        for (int i = 0; i < 4; i++) savedViewport[i] = viewportTmp.get(i);

        // end() pops the last entry, so nested wrappers must end innermost first.
        bound.add(this);
        fbo.bind();
        Gdx.gl.glViewport(0, 0, fbo.getWidth(), fbo.getHeight());

        savedProjection.set(batch.getProjectionMatrix());
        batch.setProjectionMatrix(projection);
        savedTransform.set(batch.getTransformMatrix());
        batch.setTransformMatrix(IDENTITY);
    }

    public void end(Batch batch) {
        if (batch.isDrawing()) batch.flush();

        bound.pop();
        // The outer wrapper's buffer is bound again; the viewport below is the one saved before
        // this begin().
        if (bound.size > 0) bound.peek().fbo.bind();
        else FrameBuffer.unbind();
        Gdx.gl.glViewport(savedViewport[0], savedViewport[1], savedViewport[2], savedViewport[3]);

        batch.setProjectionMatrix(savedProjection);
        batch.setTransformMatrix(savedTransform);
    }

    /**
     * Safe when the buffer was never created or is already disposed.
     */
    public void dispose() {
        if (fbo != null) {
            fbo.dispose();
            fbo = null;
        }
    }
}
