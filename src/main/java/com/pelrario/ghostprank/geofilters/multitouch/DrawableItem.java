package com.pelrario.ghostprank.geofilters.multitouch;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A drawable placed on the photo by its centre, x and y scales and angle (radians). At scale 1 it
 * is width x height pixels, and its top-left starts at (0, 0).
 */
public class DrawableItem {
    protected final Drawable drawable;
    protected final int width;
    protected final int height;
    protected float centerX;
    protected float centerY;
    protected float scaleX = 1;
    protected float scaleY = 1;
    protected float angle;

    public DrawableItem(Drawable drawable, int width, int height) {
        this.drawable = drawable;
        this.width = width;
        this.height = height;
        centerX = width / 2f;
        centerY = height / 2f;
        drawable.setBounds(0, 0, width, height);
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getAngle() {
        return angle;
    }

    /**
     * Nothing selects an item, so this is always false.
     */
    public boolean isSelected() {
        return false;
    }

    /**
     * Takes the centre always, one scale for both axes when updateScale is set, separate x and y
     * scales when updateScaleXY is set, and the angle when updateAngle is set. Returns whether
     * anything changed.
     */
    public boolean setTransform(ImageItem.Transform transform) {
        float newScaleX = scaleX;
        float newScaleY = scaleY;
        if (transform.isUpdateScale()) {
            newScaleX = transform.getScale();
            newScaleY = transform.getScale();
        } else if (transform.isUpdateScaleXY()) {
            newScaleX = transform.getScaleX();
            newScaleY = transform.getScaleY();
        }
        float newAngle = transform.isUpdateAngle() ? transform.getAngle() : angle;
        boolean changed = centerX != transform.getCenterX() || centerY != transform.getCenterY()
                || scaleX != newScaleX || scaleY != newScaleY || angle != newAngle;
        centerX = transform.getCenterX();
        centerY = transform.getCenterY();
        scaleX = newScaleX;
        scaleY = newScaleY;
        angle = newAngle;
        return changed;
    }

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.rotate((float) Math.toDegrees(angle));
        canvas.scale(scaleX, scaleY);
        canvas.translate(-width / 2f, -height / 2f);
        drawable.draw(canvas);
        canvas.restore();
    }

    /**
     * The point is turned back by the item's angle around its centre and then tested against the
     * scaled box.
     */
    public boolean contains(float x, float y) {
        float dx = x - centerX;
        float dy = y - centerY;
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        double localX = dx * cos + dy * sin;
        double localY = -dx * sin + dy * cos;
        return Math.abs(localX) <= width * scaleX / 2
                && Math.abs(localY) <= height * scaleY / 2;
    }
}
