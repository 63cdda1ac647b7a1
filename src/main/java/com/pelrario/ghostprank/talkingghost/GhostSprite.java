/*
 * Animates one sprite cut from a sheet bitmap: each rectangle in the frame list selects a region
 * of the sheet, and every draw call moves on one frame before drawing it. The constructor sizes
 * the bounds from the first frame. layout() then picks a random mode, and fitBounds() scales the
 * bounds to the canvas width, keeping the frame's aspect ratio, and centres them. Drawing moves
 * the bounds by the step, rotates the canvas about the sprite's centre and copies the current
 * frame region into those bounds.
 */
package com.pelrario.ghostprank.talkingghost;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import java.util.List;

public class GhostSprite {

    private final int type;
    private List<Rect> frameRects;
    private RectF canvasBounds;
    private RectF spriteBounds;

    public RectF getSpriteBounds() {
        return spriteBounds;
    }

    private int frameIndex;
    private PointF step = new PointF();
    private float rotation;
    public int mode;
    float scale = 1.0f;

    /**
     * The frame list must be non-empty, because the first rectangle is read here to seed the
     * bounds and the aspect ratio.
     */
    public GhostSprite(List<Rect> frames, float canvasW, float canvasH, int type) {
        this.type = type;
        canvasBounds = new RectF(0, 0, canvasW, canvasH);
        frameRects = frames;
        spriteBounds = new RectF(0, 0, frameRects.get(0).width() * scale,
                frameRects.get(0).height() * scale);
        layout();
        prepare();
        finish();
    }

    private void prepare() {

    }

    private void finish() {


    }

    public float getRotation() {
        return rotation;
    }

    private void layout() {
        mode = FrameUtils.randomFrame();
        fitBounds();
        Log.e("rect", spriteBounds.toString());
    }

    /**
     * Every type now gives the full canvas width. Example: with a 200x300 first frame on a
     * 1080x1920 canvas, ratio 1.5 gives bounds of 1080x1620. Because set() places them at the
     * origin, their centre is (540, 810), and offsetTo moves the top to 960 - 810 = 150.
     */
    private void fitBounds() {
        float width = 1.0f;
        switch (type) {
            case 0: {
                width = 1.00f * canvasBounds.width();
                break;
            }
            case 1: {
                width = 1.00f * canvasBounds.width();
                break;
            }
            case 2: {
                width =  canvasBounds.width();
                break;
            }
            default:
                width  = 1.00f * canvasBounds.width();
                break;
        }
        float ratio = spriteBounds.height() / spriteBounds.width();
        spriteBounds.set(0, 0, width * scale, width * ratio * scale);
        spriteBounds.offsetTo(canvasBounds.centerX() - spriteBounds.centerX(), canvasBounds.centerY()
                - spriteBounds.centerY());
    }


    /**
     * The index wraps to 0 after the last frame, so with 4 frames it cycles 0,1,2,3,0.
     */
    private void advanceFrame() {
        spriteBounds.offset(step.x, step.y);
        if (frameIndex == frameRects.size() - 1)
            frameIndex = 0;
        else
            frameIndex++;
    }


    public void draw(Canvas canvas, Bitmap sheet) {
        advanceFrame();

        // save/restore keeps the rotation from affecting anything drawn on this canvas afterwards.
        canvas.save();
        canvas.rotate(rotation, spriteBounds.centerX(), spriteBounds.centerY());
        canvas.drawBitmap(sheet, frameRects.get(frameIndex), spriteBounds, null);
        canvas.restore();
    }
}
