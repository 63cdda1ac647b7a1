// Stand-in for an outside draw-on-photo brush library that cannot be had here.
package com.km.drawonphotolib.a;

/**
 * Brush settings handed back to the brush panel: b colour, a alpha, e blur, c shadow x, d shadow y.
 */
public class c {
    private int alpha = 255;
    private int blur;
    private int shadowX;
    private int shadowY;

    /** The panel takes its colour from its constructor, so this one is not kept. */
    public void b(int color) {
    }

    public void a(int alpha) {
        this.alpha = alpha;
    }

    public void e(int blur) {
        this.blur = blur;
    }

    public void c(int x) {
        shadowX = x;
    }

    public void d(int y) {
        shadowY = y;
    }

    public int getAlpha() {
        return alpha;
    }

    public int getBlur() {
        return blur;
    }

    public int getShadowX() {
        return shadowX;
    }

    public int getShadowY() {
        return shadowY;
    }
}
