// Stand-in for an outside draw-on-photo brush library that cannot be had here.
package com.km.drawonphotolib.brushes;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.km.drawonphotolib.brushstyles.BrushStyles;

/**
 * Paints diagonal stripes of the colour and white, sized from the view's width and height.
 */
public class PatternBrush extends Brush {
    private final int width, height;

    public PatternBrush(int width, int height) {
        super(BrushStyles.PATTERN);
        this.width = width;
        this.height = height;
    }

    @Override
    protected void setUp(Paint paint) {
        paint.setShader(new LinearGradient(0, 0, Math.max(1, width / 40f), Math.max(1, height / 40f),
                getColor(), Color.WHITE, Shader.TileMode.MIRROR));
    }
}
