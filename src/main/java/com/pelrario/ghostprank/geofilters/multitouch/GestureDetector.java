package com.pelrario.ghostprank.geofilters.multitouch;

import android.content.res.Resources;
import android.view.MotionEvent;

/**
 * Turns touches into item moves: one finger drags the item under it, two fingers also scale and
 * rotate it. A touch that goes down and up without moving past a small slop is a tap.
 */
public class GestureDetector {

    private static final float TAP_SLOP = 8 * Resources.getSystem().getDisplayMetrics().density;

    private final ItemTouchListener listener;
    private final TouchPoint touchPoint = new TouchPoint();
    private final ImageItem.Transform startTransform = new ImageItem.Transform();
    private final ImageItem.Transform transform = new ImageItem.Transform();
    private Object item;
    private boolean moved;
    private float downX, downY;
    // Finger midpoint, distance, x and y distances and angle when the item was last anchored.
    private float anchorX, anchorY, anchorSpan, anchorSpanX, anchorSpanY, anchorAngle;

    public GestureDetector(ItemTouchListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchPoint.set(event, -1);
                downX = touchPoint.getX();
                downY = touchPoint.getY();
                moved = false;
                item = listener.findItemAt(touchPoint);
                listener.bringToFront(item, touchPoint);
                anchor();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                touchPoint.set(event, -1);
                // A second finger makes it a gesture, never a tap.
                moved = true;
                anchor();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The lifting finger is left out, so the item stays under the remaining one.
                touchPoint.set(event, event.getActionIndex());
                anchor();
                return true;
            case MotionEvent.ACTION_MOVE:
                touchPoint.set(event, -1);
                if (!moved && Math.hypot(touchPoint.getX() - downX, touchPoint.getY() - downY) > TAP_SLOP)
                    moved = true;
                if (moved && item != null) {
                    updateTransform();
                    listener.moveItem(item, transform, touchPoint);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchPoint.set(event, -1);
                touchPoint.down = false;
                // Hands over the lifted touch point so the touch guide is cleared.
                listener.bringToFront(null, touchPoint);
                if (!moved && event.getActionMasked() == MotionEvent.ACTION_UP)
                    listener.notifyTap(item, touchPoint);
                item = null;
                return true;
        }
        return false;
    }

    /**
     * Records the item's current state and the fingers' geometry; later moves are applied relative
     * to these.
     */
    private void anchor() {
        if (item == null)
            return;
        listener.describeItem(item, startTransform);
        float[] xs = touchPoint.getXs();
        float[] ys = touchPoint.getYs();
        if (touchPoint.getPointerCount() > 1) {
            anchorX = (xs[0] + xs[1]) / 2;
            anchorY = (ys[0] + ys[1]) / 2;
            anchorSpanX = Math.abs(xs[1] - xs[0]);
            anchorSpanY = Math.abs(ys[1] - ys[0]);
            anchorSpan = (float) Math.hypot(anchorSpanX, anchorSpanY);
            anchorAngle = (float) Math.atan2(ys[1] - ys[0], xs[1] - xs[0]);
        } else {
            anchorX = xs[0];
            anchorY = ys[0];
        }
    }

    private void updateTransform() {
        float[] xs = touchPoint.getXs();
        float[] ys = touchPoint.getYs();
        float scale = startTransform.getScale();
        float scaleX = startTransform.getScaleX();
        float scaleY = startTransform.getScaleY();
        float angle = startTransform.getAngle();
        float x = xs[0];
        float y = ys[0];
        if (touchPoint.getPointerCount() > 1) {
            x = (xs[0] + xs[1]) / 2;
            y = (ys[0] + ys[1]) / 2;
            float spanX = Math.abs(xs[1] - xs[0]);
            float spanY = Math.abs(ys[1] - ys[0]);
            // A zero span at the anchor gives no ratio, so that scale is kept.
            if (anchorSpan > 0)
                scale *= (float) Math.hypot(spanX, spanY) / anchorSpan;
            if (anchorSpanX > 0)
                scaleX *= spanX / anchorSpanX;
            if (anchorSpanY > 0)
                scaleY *= spanY / anchorSpanY;
            angle += (float) Math.atan2(ys[1] - ys[0], xs[1] - xs[0]) - anchorAngle;
        }
        transform.set(startTransform.getCenterX() + x - anchorX, startTransform.getCenterY() + y - anchorY,
                startTransform.isUpdateScale(), scale,
                startTransform.isUpdateScaleXY(), scaleX, scaleY,
                startTransform.isUpdateAngle(), angle);
    }

    public interface ItemTouchListener {
        /**
         * Returns the item under the first finger, or null.
         */
        Object findItemAt(TouchPoint touchPoint);

        /**
         * Fills the transform with the item's current state and update flags.
         */
        void describeItem(Object item, ImageItem.Transform transform);

        boolean moveItem(Object item, ImageItem.Transform transform, TouchPoint touchPoint);

        /**
         * Called with the item found on down (possibly null), and with null when the touch ends.
         */
        void bringToFront(Object item, TouchPoint touchPoint);

        void notifyTap(Object item, TouchPoint touchPoint);
    }

    /**
     * The fingers of one touch event: positions and pressures, first pointer first.
     */
    public static class TouchPoint {
        private static final int MAX_POINTERS = 20;

        private final float[] xs = new float[MAX_POINTERS];
        private final float[] ys = new float[MAX_POINTERS];
        private final float[] pressures = new float[MAX_POINTERS];
        private int pointerCount;
        private boolean down;

        public TouchPoint() {
        }

        /**
         * Reads the event's pointers, leaving out the one at skipIndex (-1 keeps all).
         */
        void set(MotionEvent event, int skipIndex) {
            pointerCount = 0;
            for (int i = 0; i < event.getPointerCount() && pointerCount < MAX_POINTERS; i++) {
                if (i == skipIndex)
                    continue;
                xs[pointerCount] = event.getX(i);
                ys[pointerCount] = event.getY(i);
                pressures[pointerCount] = event.getPressure(i);
                pointerCount++;
            }
            down = true;
        }

        public void set(TouchPoint other) {
            System.arraycopy(other.xs, 0, xs, 0, MAX_POINTERS);
            System.arraycopy(other.ys, 0, ys, 0, MAX_POINTERS);
            System.arraycopy(other.pressures, 0, pressures, 0, MAX_POINTERS);
            pointerCount = other.pointerCount;
            down = other.down;
        }

        public float getX() {
            return xs[0];
        }

        public float getY() {
            return ys[0];
        }

        public float[] getXs() {
            return xs;
        }

        public float[] getYs() {
            return ys;
        }

        public float[] getPressures() {
            return pressures;
        }

        public int getPointerCount() {
            return pointerCount;
        }

        public boolean isDown() {
            return down;
        }
    }
}
