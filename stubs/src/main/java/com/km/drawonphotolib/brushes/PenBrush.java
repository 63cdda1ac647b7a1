// Stand-in for an outside draw-on-photo brush library that cannot be had here.
package com.km.drawonphotolib.brushes;

import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyles;

public class PenBrush extends Brush {
    public PenBrush() {
        super(BrushStyles.PEN);
    }

    @Override
    protected void setUp(Paint paint) {
        paint.setStrokeWidth(Math.max(1, getStrokeWidth() / 2));
    }
}
