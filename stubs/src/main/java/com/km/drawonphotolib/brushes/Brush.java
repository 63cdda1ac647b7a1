// Stand-in for an outside draw-on-photo brush library that cannot be had here.
package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

import com.km.drawonphotolib.b.g;

/**
 * One freehand stroke: handleTouch collects the path, draw paints it. Subclasses only set up the
 * paint in setUp, which runs on the first draw after a setting changed.
 */
public abstract class Brush implements g {
    private final int style;
    private int color = Color.RED;
    private int strokeWidth = 10;
    private float opacity = 1f;
    private int effect = 10;
    private int shadowX = 4;
    private int shadowY = 4;
    private Paint.Cap cap = Paint.Cap.ROUND;
    private final Path path = new Path();
    private float lastX, lastY;
    private Paint paint;

    protected Brush(int style) {
        this.style = style;
    }

    /** Sets up the style's effect on a paint that already has colour, opacity, width and cap. */
    protected void setUp(Paint paint) {
    }

    public void handleTouch(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                break;
        }
        lastX = x;
        lastY = y;
    }

    public void draw(Canvas canvas) {
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(cap);
            paint.setColor(color);
            paint.setAlpha(a());
            paint.setStrokeWidth(strokeWidth);
            setUp(paint);
        }
        canvas.drawPath(path, paint);
    }

    public int getStyle() {
        return style;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        paint = null;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        paint = null;
    }

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
        paint = null;
    }

    public int getEffect() {
        return effect;
    }

    public void setEffect(int effect) {
        this.effect = effect;
        paint = null;
    }

    public void setShadow(int x, int y) {
        shadowX = x;
        shadowY = y;
        paint = null;
    }

    public void setStrokeCap(Paint.Cap cap) {
        this.cap = cap;
        paint = null;
    }

    /** The effect as a blur radius; mask filters need one above zero. */
    protected float radius() {
        return Math.max(1, effect);
    }

    @Override
    public int a() {
        return Math.round(opacity * 255);
    }

    @Override
    public int b() {
        return color;
    }

    @Override
    public int c() {
        return shadowX;
    }

    @Override
    public float d() {
        return effect;
    }

    @Override
    public int f() {
        return shadowY;
    }
}
