// Stand-in for an outside draw-on-photo brush library that cannot be had here.
package com.km.drawonphotolib.brushes;

import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyles;

public class MarkerBrush extends Brush {
    public MarkerBrush() {
        super(BrushStyles.MARKER);
    }

    @Override
    protected void setUp(Paint paint) {
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStrokeWidth(getStrokeWidth() * 1.5f);
    }
}
