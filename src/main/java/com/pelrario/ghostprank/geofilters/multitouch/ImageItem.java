package com.pelrario.ghostprank.geofilters.multitouch;

import android.graphics.Canvas;

/**
 * An item GeoFilterView draws beneath the others. The app's own items are DrawableItems, which do
 * not extend this class.
 */
public abstract class ImageItem {

    public abstract float getCenterX();

    public abstract float getCenterY();

    public abstract float getScaleX();

    public abstract float getScaleY();

    public abstract float getAngle();

    public abstract boolean setTransform(Transform transform);

    public abstract void draw(Canvas canvas);

    public abstract boolean contains(float x, float y);

    /**
     * Position, scale and angle (radians, clockwise on screen) of an item. The update flags say
     * which of the scales and the angle an item takes from it.
     */
    public static class Transform {
        private float centerX, centerY;
        private boolean updateScale;
        private float scale;
        private boolean updateScaleXY;
        private float scaleX, scaleY;
        private boolean updateAngle;
        private float angle;

        public void set(float centerX, float centerY, boolean updateScale, float scale,
                        boolean updateScaleXY, float scaleX, float scaleY,
                        boolean updateAngle, float angle) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.updateScale = updateScale;
            this.scale = scale;
            this.updateScaleXY = updateScaleXY;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.updateAngle = updateAngle;
            this.angle = angle;
        }

        public float getCenterX() {
            return centerX;
        }

        public float getCenterY() {
            return centerY;
        }

        public boolean isUpdateScale() {
            return updateScale;
        }

        public float getScale() {
            return scale;
        }

        public boolean isUpdateScaleXY() {
            return updateScaleXY;
        }

        public float getScaleX() {
            return scaleX;
        }

        public float getScaleY() {
            return scaleY;
        }

        public boolean isUpdateAngle() {
            return updateAngle;
        }

        public float getAngle() {
            return angle;
        }
    }
}
